/*
 * Wraps a bitmap resource in a lazily created BitmapDrawable resource bound to the given
 * Resources; a null Resources is rejected in the constructor rather than at transcode time.
 */
package app.transcode;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

import app.image.pipeline.Options;

public class ResourcesBitmapTranscoder implements ResourceTranscoder {

    private final Resources resources;

    public ResourcesBitmapTranscoder(Resources resources) {
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
