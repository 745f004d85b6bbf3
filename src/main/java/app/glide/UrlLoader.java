/*
 * Adapts java.net.URL models by wrapping each one in a GlideUrl and delegating to the registry's
 * GlideUrl to InputStream loader, so URL requests share that loader's fetching path.
 */
package app.glide;

import com.bumptech.glide.load.model.GlideUrl;

import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

public class UrlLoader implements ModelLoader {

    private final ModelLoader urlLoader;

    public UrlLoader(ModelLoader urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public boolean handles(Object model) {
        return isValidUrl((URL) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((URL) model, width, height, options);
    }

    /**
     * Wraps the URL in a GlideUrl and delegates to the GlideUrl to InputStream loader.
     */
    public LoadData buildLoadData(URL model, int width, int height, Options options) {
        return urlLoader.buildLoadData(new GlideUrl(model), width, height, options);
    }

    /**
     * Accepts every URL, but handles still casts the model, so a non-URL object throws
     * ClassCastException there.
     */
    public boolean isValidUrl(URL model) {
        return true;
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // The delegate is resolved once, when the factory builds the loader.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }


}
