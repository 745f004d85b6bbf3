/*
 * Builds Glide request options through static factories, each starting from a new builder with one
 * option set. fromClass sets the decoded class, fromKey the disk cache strategy and fromData the
 * signature. Chained option calls keep this builder type.
 */
package image.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.load.Key;

public class ImageRequestBuilder extends BaseRequestOptions<ImageRequestBuilder> {


    /**
     * Each factory starts from a new builder, so no options carry over between requests.
     */
    public static ImageRequestBuilder fromClass(Class<?> clazz) {
        return new ImageRequestBuilder().decode(clazz);
    }

    public static ImageRequestBuilder fromKey(DiskCacheStrategy strategy) {
        return new ImageRequestBuilder().diskCacheStrategy(strategy);
    }

    public static ImageRequestBuilder fromData(Key signature) {
        return new ImageRequestBuilder().signature(signature);
    }


}
