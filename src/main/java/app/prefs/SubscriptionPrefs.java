/*
 * Saves the monthly and yearly subscription titles and descriptions under four string keys in
 * "devicePrefs". Loading reads those four keys back into a new SubscriptionInfo and replaces the
 * SessionManager singleton's current one.
 */
package app.prefs;

import android.content.Context;

import app.adconfig.SessionManager;
import app.storage.PrefsWriter;

import com.fenrivel.hulopro.ui.model.SubscriptionInfo;

public class SubscriptionPrefs extends PrefsWriter {

    public SubscriptionPrefs(Context context) {

        super(context, "devicePrefs");
    }

    public void loadSubscriptionInfo() {

        String monthTitle = getString("payment_month_title");
        String monthDesc = getString("payment_month_desc");
        String yearTitle = getString("payment_year_title");
        String yearDesc = getString("payment_year_desc");

        SubscriptionInfo info = new SubscriptionInfo();
        info.monthTitle = monthTitle;
        info.monthDesc = monthDesc;
        info.yearTitle = yearTitle;
        info.yearDesc = yearDesc;

        // Replaced even if nothing was saved, leaving fields as getString returns for missing
        // keys.
        SessionManager.getInstance().subscriptionInfo = info;
    }

    public void saveSubscriptionInfo(SubscriptionInfo info) {
        // A null argument writes nothing and keeps the earlier values.
        if (info != null) {
            putString("payment_month_title", info.monthTitle);
            putString("payment_month_desc", info.monthDesc);
            putString("payment_year_title", info.yearTitle);
            putString("payment_year_desc", info.yearDesc);

        }
    }
}
