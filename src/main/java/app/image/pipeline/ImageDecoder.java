package app.image.pipeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * Both methods receive the same Options, so handles can reject sources those options cannot
 * decode. A decode may still return null.
 */
public interface ImageDecoder {

    /**
     * Returns whether the data can be decoded by this decoder's {@link
     * #decode(Object, int, int, Options)} method.
     */
    boolean handles(@NonNull Object source, @NonNull Options options) throws IOException;

    /**
     * Decodes the given source into a resource.
     */
    @Nullable
    public Resource decode(@NonNull Object source, int width, int height,
            @NonNull Options options) throws IOException;
}
