/*
 * Receives an image load's outcome, either a resource with its data source or a GlideException,
 * and exposes a lock.
 */
package image.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceCallback {

    void onResourceReady(Resource resource, DataSource dataSource);

    void onLoadFailed(GlideException e);

    Object getLock();
}
