/*
 * Serves MediaStore image Uris from their thumbnails. handles accepts only Uris that
 * MediaStoreUtil recognises as MediaStore images. buildLoadData returns load data keyed by the Uri
 * itself, with a ThumbFetcher image fetcher, so cache entries follow Uri equality.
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

public class LocalUriLoader implements ModelLoader {

    private final Context appContext;

    public LocalUriLoader(Context ctx) {
        // Keeps the application context rather than the one passed in, so the loader does not hold
        // a shorter-lived context such as an Activity.
        appContext = ctx.getApplicationContext();
    }

    @Override
    public boolean handles(Object object) {
        return isLocalUri((Uri) object);
    }

    @Override
    public LoadData buildLoadData(Object object, int width, int height, Options options) {
        return buildLoadData((Uri) object, width, height, options);
    }

    public LoadData buildLoadData(Uri uri, int width, int height, Options options) {
        // Returns null when MediaStoreUtil rejects the size, so this loader then yields no load data.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new LoadData(
                    new ObjectKey(uri),
                    ThumbFetcher.buildImageFetcher(appContext, uri));
        }
        return null;
    }

    public boolean isLocalUri(Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    public static class LocalUriLoaderFactory implements ModelLoaderFactory {
        private final Context appContext;

        public LocalUriLoaderFactory(Context ctx) {
            // Stores the context as given; each built LocalUriLoader converts it to the
            // application context itself.
            appContext = ctx;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader(appContext);
        }
    }

}
