/*
 * Serves MediaStore video Uris from their thumbnails, but only when two conditions hold: the
 * requested size passes MediaStoreUtil's thumbnail-size check, and the request options set the
 * video frame option to -1. Otherwise buildLoadData returns null and the loader yields no load
 * data. Load data is keyed by the Uri and fetched through ThumbFetcher's video fetcher.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;
import app.signature.ObjectKey;
import app.video.VideoOptions;

public class MediaStoreThumbLoader implements ModelLoader {

    private final Context appContext;

    public MediaStoreThumbLoader(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    private boolean isThumbnailRequested(Options opt) {
        Long frameTime = (Long) opt.getValue(VideoOptions.FRAME_OPTION);
        // A missing frame option gives false, and so does any other frame time, for example 1000.
        // Only the exact value -1 asks for the thumbnail; in every other case buildLoadData
        // returns null.
        return frameTime != null && frameTime == -1L;

    }

    @Override
    public boolean handles(Object object) {
        return isMediaUri((Uri) object);
    }

    @Override
    public LoadData buildLoadData(Object object, int width, int height, Options options) {
        return buildLoadData((Uri) object, width, height, options);
    }

    public LoadData buildLoadData(Uri uri, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height) && isThumbnailRequested(options)) {
            return new LoadData(
                    new ObjectKey(uri),
                    ThumbFetcher.buildVideoFetcher(appContext, uri));
        }
        return null;
    }

    public boolean isMediaUri(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class MediaStoreThumbLoaderFactory implements ModelLoaderFactory {
        private final Context appContext;

        public MediaStoreThumbLoaderFactory(Context ctx) {
            appContext = ctx;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreThumbLoader(appContext);
        }
    }

}
