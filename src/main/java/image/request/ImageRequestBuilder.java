package image.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import app.image.pipeline.DataModel;

public class ImageRequestBuilder extends BaseRequestOptions<ImageRequestBuilder> {


    /**
     * Each factory starts from a new builder, so no options carry over between requests. The cast
     * fails at runtime if the chained call returns another type.
     */
    public static ImageRequestBuilder fromClass(Class<?> clazz) {
        return (ImageRequestBuilder) new ImageRequestBuilder().decode(clazz);
    }

    public static ImageRequestBuilder fromKey(DiskCacheStrategy key) {
        return (ImageRequestBuilder) new ImageRequestBuilder().diskCacheStrategy(key);
    }

    public static ImageRequestBuilder fromData(DataModel uri) {
        return (ImageRequestBuilder) new ImageRequestBuilder().signature(uri);
    }


}
