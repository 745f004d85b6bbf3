/*
 * A PrefsWriter bound to the name "remotePrefs", with no behaviour of its own.
 */
package app.prefs;

import android.content.Context;

import app.storage.PrefsWriter;

/**
 * 远程配置
 */
public class RemotePrefs extends PrefsWriter {

    public RemotePrefs(Context context) {

        super(context, "remotePrefs");
    }

}
