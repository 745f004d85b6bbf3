package app.transcode;

import android.content.res.Resources;

import bitmap.BitmapResourceFactory;

import util.Preconditions;

import engine.DataResource;

import app.image.pipeline.Options;

public class ResourcesBitmapTranscoder implements ResourceTranscoder {

    private final Resources resources;

    public ResourcesBitmapTranscoder(Resources resources) {
        // A null Resources fails here at construction, not later at transcode time.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public DataResource transcode(DataResource toTranscode, Options options) {
        // Options are ignored.
        return BitmapResourceFactory.create(resources, toTranscode);
    }
}
