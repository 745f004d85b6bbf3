package app.image.pipeline;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * An option is identified by its key alone. equals and hashCode ignore the value and the updater,
 * so two options with the same key replace each other in Options.
 */
public final class Option {

    private final String key;
    @Nullable
    private final Object value;
    private final Updater updater;
    /**
     * The key bytes are cached lazily. The field is volatile so other threads see the stored
     * array, and a race only computes equal bytes twice.
     */
    private volatile byte[] keyBytes;

    /**
     * A callback to update {@link MessageDigest} with bytes representing an option's value.
     */
    public interface Updater {
        /**
         * Updates the digest with bytes representing the given value.
         *
         * @param keyBytes      Bytes of the key of the {@link Option}.
         * @param value         The value of the {@link Option}.
         * @param messageDigest The digest to update.
         */
        void update(@NonNull byte[] keyBytes, @NonNull Object value,
                @NonNull MessageDigest messageDigest);
    }

    /**
     * Only options made here add bytes in Options.updateDiskCacheKey, through the given updater.
     */
    @NonNull
    public static Option create(@NonNull String key, @Nullable Object value,
            @NonNull Updater updater) {
        return new Option(key, value, updater);
    }

    private static Updater getEmptyUpdater() {
        return EMPTY_UPDATER;
    }

    @NonNull
    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }

        return keyBytes;
    }

    /**
     * Has no default value, and its updater adds nothing to a digest.
     */
    public static Option ofKey(@NonNull String key) {
        return new Option(key, null, getEmptyUpdater());
    }

    /**
     * The value is the default that Options.getValue returns while the option is unset. It still
     * adds nothing to a digest.
     */
    public static Option withValue(@NonNull String key, @Nullable Object value) {
        return new Option(key, value, getEmptyUpdater());
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * The value passed in is the one stored in Options, not this option's default.
     */
    public void updateDigest(@NonNull Object value, @NonNull MessageDigest digest) {
        updater.update(getKeyBytes(), value, digest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    private static final Updater EMPTY_UPDATER = new Updater() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                @NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    private Option(@NonNull String key, @Nullable Object value, @NonNull Updater updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }
}
