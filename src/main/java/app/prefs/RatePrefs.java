/*
 * A PrefsWriter bound to the name "ratePrefs", with no behaviour of its own.
 */
package app.prefs;

import android.content.Context;

import app.storage.PrefsWriter;

/**
 * 评分配置
 */
public class RatePrefs extends PrefsWriter {

    public RatePrefs(Context context) {

        super(context, "ratePrefs");
    }

}
