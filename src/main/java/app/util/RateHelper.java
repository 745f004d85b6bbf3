package app.util;

import android.content.Context;

import app.prefs.SubscriptionPrefs;

import com.fenrivel.hulopro.ui.RateActivity;

/**
 * Rating entry points: showRate asks for stars first (unless the user already gave five), rate
 * opens the app's store page.
 */
public abstract class RateHelper {

    public static void showRate(Context context) {
        if (new SubscriptionPrefs(context).getBoolean("rate_have_rated")) {
            rate(context);
        } else {
            RateActivity.launch(context);
        }
    }

    public static void rate(Context context) {
        AndroidUtils.openUrlOrMarket(context, context.getPackageName());
    }
}
