package app.glide;

import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;

import app.image.pipeline.Option;
import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;

public class TimeoutUrlLoader implements ModelLoader {

    /**
     * Per-request timeout option with a default of 2500 when a request sets none; buildLoadData
     * reads it from the request options and passes it to HttpUrlFetcher.
     */
    public static final Option TIMEOUT = Option.withValue(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
            2500);


    private final ModelCache cache;

    public TimeoutUrlLoader(ModelCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean handles(Object object) {
        // Non-GlideUrl models throw ClassCastException here.
        return canLoad((GlideUrl) object);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((GlideUrl) model, width, height, options);
    }

    /**
     * An equal GlideUrl already in the cache is reused, so repeated requests share one instance;
     * on a miss the URL is stored as its own value.
     */
    public LoadData buildLoadData(GlideUrl url, int width, int height, Options options) {
        GlideUrl resultUrl = url;
        if (cache != null) {
            // Width and height are fixed at 0 so the cache entry depends on the URL only, never on
            // the requested size.
            GlideUrl cached = (GlideUrl) cache.get(url, 0, 0);
            if (cached == null) {
                cache.put(url, 0, 0, url);
            } else {
                resultUrl = cached;
            }
        }
        int timeout = (int) options.getValue(TIMEOUT);
        return new LoadData(resultUrl, new HttpUrlFetcher(resultUrl, timeout));
    }

    public boolean canLoad(GlideUrl model) {
        return true;
    }

    public static class TimeoutLoaderFactory implements ModelLoaderFactory {

        /**
         * One cache per factory, shared by every loader this factory builds.
         */
        private final ModelCache cache = new ModelCache(500L);

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new TimeoutUrlLoader(cache);
        }
    }


}
