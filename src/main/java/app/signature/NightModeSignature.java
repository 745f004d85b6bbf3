/*
 * A Glide Key that combines the app-version signature with the night-mode bits of the current
 * configuration, so a resource is cached separately for light and dark UI. obtain reads both
 * values from a Context, and the digest, equals and hashCode all use both parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

public final class NightModeSignature implements Key {

    private final int uiMode;
    private final Key key;

    private NightModeSignature(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static Key obtain(Context context) {
        Key key = AppVersionSignature.getSignature(context);
        // Masking keeps only the night bits, so UI_MODE_NIGHT_YES combined with any UI_MODE_TYPE
        // value yields just UI_MODE_NIGHT_YES, and other mode bits never split the cache.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new NightModeSignature(uiMode, key);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // Integer.SIZE / Byte.SIZE is 32 / 8 = 4, so the mode is added to the digest as four
        // big-endian bytes, following the version key's bytes.
        messageDigest.update(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof NightModeSignature) {
            NightModeSignature other = (NightModeSignature) o;
            equal = uiMode == other.uiMode && key.equals(other.key);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(key, uiMode);
    }
}
