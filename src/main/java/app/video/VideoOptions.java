package app.video;

import app.image.pipeline.Option;

public final class VideoOptions {

    /**
     * The frame time to take from a video, in microseconds; -1 asks for the default thumbnail
     * frame. Unset by default.
     */
    public static final Option FRAME_OPTION =
            Option.ofKey("com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.TargetFrame");

    private VideoOptions() {
    }
}
