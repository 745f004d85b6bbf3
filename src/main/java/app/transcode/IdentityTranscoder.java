/*
 * Returns its input resource unchanged; the class holds no state, so one shared instance from
 * getInstance serves all callers.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import app.image.pipeline.Options;

public class IdentityTranscoder implements ResourceTranscoder {
    private static final IdentityTranscoder INSTANCE = new IdentityTranscoder();

    public static ResourceTranscoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        return toTranscode;
    }
}
