package styles;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities, oldest first; BaseActivity adds and removes each. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized List<Activity> getAll() { return new ArrayList<>(activities); }

    /** How many live activities are of exactly this class. */
    public synchronized int count(Class<? extends Activity> type) {
        int n = 0;
        for (Activity activity : activities) {
            if (activity.getClass() == type) {
                n++;
            }
        }
        return n;
    }
}
