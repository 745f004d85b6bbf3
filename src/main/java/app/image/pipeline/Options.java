/*
 * Holds a map from Option to value that also serves as a Glide cache key. Lookups fall back to the
 * option's own default value, and the disk cache key digest is fed by each stored option's
 * updater, in map order.
 */
package app.image.pipeline;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {

    private final SimpleArrayMap values = new CachedHashCodeArrayMap();

    private static void updateEntry(@NonNull Option key, @NonNull Object value,
            @NonNull MessageDigest md) {
        key.updateDigest(value, md);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateEntry((Option) values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    public Object getValue(@NonNull Option option) {
        // containsKey is used, not a null check, so an explicitly stored null overrides the
        // option's default.
        return values.containsKey(option) ? values.get(option) : option.getValue();
    }

    public void putAll(@NonNull Options other) {
        values.putAll(other.values);
    }

    public Options set(@NonNull Option option, Object value) {
        // Option equality uses only its key string, so any Option with the same key replaces this
        // entry.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}
