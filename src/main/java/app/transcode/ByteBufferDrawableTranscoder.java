package app.transcode;

import java.nio.ByteBuffer;

import engine.DataResource;

import bytes.BytesResource;

import gif.GifDrawable;

import util.ByteBufferUtil;

import app.image.pipeline.Options;

// 将gif的字节缓冲转换为字节数组
public class ByteBufferDrawableTranscoder implements ResourceTranscoder {

    @Override
    public DataResource transcode(DataResource toTranscode, Options options) {
        // The input must hold a GifDrawable; anything else throws ClassCastException. Options are
        // ignored.
        GifDrawable gifDrawable = (GifDrawable) toTranscode.get();
        ByteBuffer buffer = gifDrawable.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }
}
