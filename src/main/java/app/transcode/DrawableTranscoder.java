package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import engine.DataResource;

import pool.BitmapPool;

import bitmap.BitmapResource;

import gif.GifDrawable;

import app.image.pipeline.Options;

/**
 * Transcodes a drawable resource: bitmap drawables go through the bitmap transcoder,
 * gif drawables through the other given transcoder.
 */
public final class DrawableTranscoder implements ResourceTranscoder {
    private final BitmapPool bitmapPool;

    private final ResourceTranscoder bitmapTranscoder;
    private final ResourceTranscoder drawableTranscoder;

    public DrawableTranscoder(
            BitmapPool bitmapPool,
            ResourceTranscoder bitmapTranscoder,
            ResourceTranscoder drawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }


    @Override
    public DataResource transcode(DataResource toTranscode, Options options) {
        //获取Drawable
        Drawable drawable = (Drawable) toTranscode.get();
        DataResource toReturn = null;
        if (drawable instanceof BitmapDrawable) {
            // The drawable's Bitmap is rewrapped as a BitmapResource tied to bitmapPool, so the
            // bitmap transcoder gets a bitmap resource rather than a drawable one.
            toReturn =
                    bitmapTranscoder.transcode(
                            BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // Gif drawables go on as the original resource, unchanged.
            toReturn = drawableTranscoder.transcode(passthrough(toTranscode), options);
        }

        // 其他类型的Drawable无法转换，返回null
        return toReturn;
    }

    /**
     * Returns its argument as is, with no copy or wrapping.
     */
    private static DataResource passthrough(DataResource toTranscode) {
        return toTranscode;
    }
}
