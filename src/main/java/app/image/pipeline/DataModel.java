package app.image.pipeline;

import com.bumptech.glide.load.Key;

/**
 * A key for the pipeline's caches: it adds its identifying bytes to a digest through
 * updateDiskCacheKey, and equal models must have equal hash codes.
 */
public interface DataModel extends Key {
}
