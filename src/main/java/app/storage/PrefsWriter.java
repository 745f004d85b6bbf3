/*
 * Thin wrapper over one private SharedPreferences file: the typed getters fall back to "", 0, 0L
 * or false when a key is absent, and each put opens its own editor and applies it.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file under a fixed name. Every put is applied at once; save() writes
 * everything through to disk before it returns.
 */
public class PrefsWriter {

    protected SharedPreferences prefs;

    public PrefsWriter(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a write can be
        // lost if the process dies right after; call save() when it must reach the disk.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean save() {
        // Returns commit's result, which is false when the write to disk failed.
        return prefs.edit().commit();
    }
}
