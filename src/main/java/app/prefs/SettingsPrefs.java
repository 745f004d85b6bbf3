/*
 * A PrefsWriter bound to the name "settingsPrefs", with no behaviour of its own.
 */
package app.prefs;

import android.content.Context;

import app.storage.PrefsWriter;

/**
 * 设置配置
 */
public class SettingsPrefs extends PrefsWriter {

    public SettingsPrefs(Context context) {

        super(context, "settingsPrefs");
    }

}
