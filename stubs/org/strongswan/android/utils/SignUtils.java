// Stand-in for the strongSwan fork's SignUtils, which holds hidden keys: it decodes nothing and gives back no key.
package org.strongswan.android.utils;

public class SignUtils {
    /** The hidden decoding is not reproduced: nothing comes back. */
    public static String getDData(String data) {
        return null;
    }

    /** The hidden encoding is not reproduced: nothing comes back. */
    public static String getEData(String data) {
        return null;
    }

    /** The hidden public key is not reproduced. */
    public static String getPublicKey() {
        return null;
    }
}
