/*
 * Checks two cache keys. AppVersionSignature must differ between packages and hash a package's
 * versionCode written as text. NightModeSignature must differ between day and night
 * configurations, while two separate day contexts give equal keys. digest runs a key's disk-cache
 * bytes through SHA-256 so they can be compared, and withUiMode builds a context that differs only
 * in the night bits.
 */
package app.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.Key;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * SHA-256 matches the hash the version assertion recomputes by hand from the text of the
     * version code.
     */
    private static byte[] digest(Key key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(md);
        return md.digest();
    }

    private static Context withUiMode(Context base, int nightBits) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // The type bits are held at NORMAL so the night bits are the only change between the
        // contexts.
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | nightBits;
        return base.createConfigurationContext(config);
    }

    @Test
    public void signaturesDifferByAppVersionAndNightMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.fenrivel.other";
        other.versionCode = 7;
        // A second package with versionCode 7 is registered in Robolectric's package manager, and
        // the wrapper below reports its name so getSignature looks it up.
        shadowOf(app.getPackageManager()).installPackage(other);
        Context otherApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.fenrivel.other";
            }
        };

        Key mine = AppVersionSignature.getSignature(app);
        Key theirs = AppVersionSignature.getSignature(otherApp);
        assertNotEquals(mine, theirs);
        // The other package's key must write exactly the text 7 into the digest, so its hash
        // equals SHA-256 of that string.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("7".getBytes(StandardCharsets.UTF_8)),
                digest(theirs));

        Key day = NightModeSignature.obtain(withUiMode(app, Configuration.UI_MODE_NIGHT_NO));
        Key night = NightModeSignature.obtain(withUiMode(app, Configuration.UI_MODE_NIGHT_YES));
        assertNotEquals(day, night);
        assertFalse(Arrays.equals(digest(day), digest(night)));
        // Equal day keys from separate contexts show that the key compares by configuration value,
        // not by object identity.
        assertEquals(day, NightModeSignature.obtain(withUiMode(app, Configuration.UI_MODE_NIGHT_NO)));
    }
}
