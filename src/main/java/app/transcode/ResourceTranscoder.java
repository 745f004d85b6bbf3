/*
 * Contract for converting one resource into another under given options.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import app.image.pipeline.Options;

public interface ResourceTranscoder {
    Resource transcode(Resource toTranscode, Options options);
}
