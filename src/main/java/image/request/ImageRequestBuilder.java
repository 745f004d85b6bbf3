package image.request;

import resource.ResourceKey;
import app.image.pipeline.DataModel;

public class ImageRequestBuilder extends com.bumptech.glide.request.a_2 {


    /**
     * Each factory starts from a new builder, so no options carry over between requests. The cast
     * fails at runtime if the chained call returns another type.
     */
    public static ImageRequestBuilder fromClass(Class<?> clazz) {
        return (ImageRequestBuilder) new ImageRequestBuilder().e(clazz);
    }

    public static ImageRequestBuilder fromKey(ResourceKey key) {
        return (ImageRequestBuilder) new ImageRequestBuilder().f(key);
    }

    public static ImageRequestBuilder fromData(DataModel uri) {
        return (ImageRequestBuilder) new ImageRequestBuilder().Y(uri);
    }


}
