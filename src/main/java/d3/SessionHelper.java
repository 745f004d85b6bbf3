package d3;

import android.os.Handler;
import android.os.Looper;

import app.adconfig.AdConfigManager;
import app.adconfig.SessionManager;

/**
 * Times the connected session: once it has been active for the configured interval,
 * SessionManager.isReady is set, and the next resumed screen may show the splash ad.
 */
public class SessionHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (SessionManager.getInstance().isExpired()) {
                SessionManager.getInstance().isReady.set(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void startSession() {
        handler.removeCallbacks(check);
        SessionManager.getInstance().markActive();
        handler.postDelayed(check, AdConfigManager.getInstance().getActiveIntervalTarget() * 1000L);
    }

    public void stopSession() {
        handler.removeCallbacks(check);
        SessionManager.getInstance().resetActiveTime();
    }
}
