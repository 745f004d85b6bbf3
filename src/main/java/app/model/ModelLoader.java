package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.Key;
import app.image.pipeline.Options;

/**
 * Turns a model into the key that identifies its data and the fetcher that obtains it.
 */
public interface ModelLoader {

    class LoadData {
        public final Key sourceKey;
        public final DataFetcher<?> fetcher;

        public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<?> fetcher) {
            this.sourceKey = sourceKey;
            this.fetcher = fetcher;
        }
    }

    boolean handles(@NonNull Object model);

    @Nullable
    LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options);
}
