/*
 * Reads and writes the chosen server country code in the default MMKV store under a single key.
 * Reading returns an empty string when nothing is saved.
 */
package app.util;

import com.tencent.mmkv.MMKV;

public abstract class ServerCountryStore {

    public static String getServerCountryCode() {

        return MMKV.defaultMMKV().getString("settings_server_country_code", "");
    }

    public static void setServerCountryCode(String serverCountryCode) {

        MMKV.defaultMMKV().putString("settings_server_country_code", serverCountryCode);
    }
}
