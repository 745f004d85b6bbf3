/*
 * Copies a GIF drawable's backing byte buffer into a byte-array resource via ByteBufferUtil;
 * unlike BitmapCompressor, the input resource is not recycled.
 */
package app.transcode;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

import app.image.pipeline.Options;

// 将gif的字节缓冲转换为字节数组
public class ByteBufferDrawableTranscoder implements ResourceTranscoder {

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        GifDrawable gifDrawable = (GifDrawable) toTranscode.get();
        ByteBuffer buffer = gifDrawable.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }
}
