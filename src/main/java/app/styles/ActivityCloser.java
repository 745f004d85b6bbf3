package app.styles;

import android.app.Activity;

import styles.ActivityStack;

/**
 * Closes the app's screens: clear() finishes every live activity, which is how the app leaves
 * after a forced update is handed to the store.
 */
public class ActivityCloser {
    private static final ActivityCloser INSTANCE = new ActivityCloser();

    public static ActivityCloser getInstance() {
        return INSTANCE;
    }

    public void clear() {
        for (Activity activity : ActivityStack.getInstance().getAll()) {
            activity.finish();
        }
    }
}
