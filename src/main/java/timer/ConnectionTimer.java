/*
 * Reports elapsed connection time once a second. start saves the prefs and listener, then calls
 * resume, which posts the tick on the main looper. Each tick reads connected_time, hands the
 * elapsed milliseconds and their hh:mm:ss text to the listener, and reposts itself until stop
 * clears running and removes the pending tick.
 */
package timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import app.prefs.SubscriptionPrefs;

/**
 * Counts the time connected, from the connected_time the app stored when the VPN came up, and
 * tells its listener once a second on the main thread.
 */
public class ConnectionTimer {

    public interface TimeListener {
        void onTick(long time, String text);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SubscriptionPrefs prefs;
    private TimeListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || listener == null) {
                return;
            }
            long connectedTime = prefs.getLong("connected_time");
            // A connected_time of 0 or less shows 0, and a clock set back before it is clamped to
            // 0 rather than going negative.
            long time = connectedTime > 0 ? Math.max(0, System.currentTimeMillis() - connectedTime) : 0;
            listener.onTick(time, formatTime(time));
            handler.postDelayed(this, 1000);
        }
    };

    public void start(Context context, TimeListener listener) {
        this.prefs = new SubscriptionPrefs(context.getApplicationContext());
        this.listener = listener;
        resume();
    }

    public void resume() {
        // Does nothing before start has set a listener or while already running, so repeated
        // resume calls never start a second tick chain.
        if (listener == null || running) {
            return;
        }
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** 90000 ms gives "00:01:30". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Hours are not wrapped at 24, so 90000000 ms gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
