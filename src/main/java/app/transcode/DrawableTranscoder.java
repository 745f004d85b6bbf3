/*
 * Picks one of two delegate transcoders by the drawable's runtime type. A bitmap drawable is
 * unwrapped to its bitmap and rewrapped in a pooled BitmapResource before delegating; a GIF
 * drawable is passed on as the same resource. Any other drawable type yields null, so callers must
 * handle a null result.
 */
package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.image.pipeline.Options;

/**
 * Transcodes a drawable resource: bitmap drawables go through the bitmap transcoder,
 * gif drawables through the other given transcoder.
 */
public final class DrawableTranscoder implements ResourceTranscoder {
    private final BitmapPool bitmapPool;

    private final ResourceTranscoder bitmapTranscoder;
    private final ResourceTranscoder gifDrawableTranscoder;

    public DrawableTranscoder(
            BitmapPool bitmapPool,
            ResourceTranscoder bitmapTranscoder,
            ResourceTranscoder gifDrawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifDrawableTranscoder = gifDrawableTranscoder;
    }


    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        //获取Drawable
        Drawable drawable = (Drawable) toTranscode.get();
        Resource toReturn = null;
        if (drawable instanceof BitmapDrawable) {
            // BitmapResource.obtain ties the bitmap to bitmapPool, so when the delegate recycles
            // its input, as BitmapCompressor does, the bitmap is returned to the pool.
            toReturn =
                    bitmapTranscoder.transcode(
                            BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            toReturn = gifDrawableTranscoder.transcode(passthrough(toTranscode), options);
        }

        // 其他类型的Drawable无法转换，返回null
        return toReturn;
    }

    /**
     * Returns its argument unchanged, so the GIF delegate receives the original resource rather
     * than a new wrapper.
     */
    private static Resource passthrough(Resource toTranscode) {
        return toTranscode;
    }
}
