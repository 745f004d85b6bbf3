/*
 * Adapts Android Uri models whose scheme is http or https. Each Uri is turned into a GlideUrl from
 * its string form and handed to a delegate loader, which the factory takes from the registry for
 * GlideUrl to InputStream.
 */
package app.glide;

import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;

import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader implements ModelLoader {
    /**
     * Scheme matching is exact and case-sensitive, so "HTTP" is not in the set. A Uri without a
     * scheme gives null, which the set does not contain, so handles returns false.
     */
    private static final Set SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));

    private final ModelLoader urlLoader;

    public HttpUriLoader(ModelLoader urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public boolean handles(Object model) {
        return isHttpScheme((Uri) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public LoadData buildLoadData(Uri model, int width, int height, Options options) {
        return urlLoader.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }

    public boolean isHttpScheme(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    public static class HttpUriLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            // The delegate is whatever loader the registry returns for GlideUrl to InputStream.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
