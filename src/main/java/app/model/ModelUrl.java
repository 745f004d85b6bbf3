package app.model;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.URL;

import com.bumptech.glide.load.Key;

/**
 * A URL model; its string form is the cache key.
 */
public class ModelUrl extends GlideUrl implements Key {

    public ModelUrl(String url) {
        super(url);
    }

    public ModelUrl(URL url) {
        super(url);
    }
}
