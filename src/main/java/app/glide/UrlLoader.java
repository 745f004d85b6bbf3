package app.glide;

import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.ModelUrl;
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
        // Non-URL models throw ClassCastException here.
        return isValidUrl((URL) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((URL) model, width, height, options);
    }

    /**
     * Wraps the URL in a ModelUrl and delegates to the ModelUrl to InputStream loader.
     */
    public LoadData buildLoadData(URL model, int width, int height, Options options) {
        return urlLoader.buildLoadData(new ModelUrl(model), width, height, options);
    }

    public boolean isValidUrl(URL model) {
        // Accepts every URL; there is no scheme check, unlike HttpUriLoader.
        return true;
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(ModelUrl.class, InputStream.class));
        }
    }


}
