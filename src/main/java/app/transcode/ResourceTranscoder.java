package app.transcode;

import engine.DataResource;

import app.image.pipeline.Options;

public interface ResourceTranscoder {
    /**
     * May return null, as DrawableTranscoder does for unsupported drawables.
     */
    DataResource transcode(DataResource toTranscode, Options options);
}
