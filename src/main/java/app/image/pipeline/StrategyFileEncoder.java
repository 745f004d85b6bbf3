/*
 * A file encoder that also reports its Glide EncodeStrategy for given options.
 */
package app.image.pipeline;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

public interface StrategyFileEncoder extends FileEncoder{

    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
