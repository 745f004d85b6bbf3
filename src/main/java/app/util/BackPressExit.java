/*
 * Implements "press back twice to exit" with one static timestamp that all activities share. A
 * press within 3000 ms of the last recorded press returns true; any other press shows the exit
 * hint and returns false.
 */
package app.util;

import android.app.Activity;

import com.fenrivel.hulopro.R;

public abstract class BackPressExit {

  private static long lastBackPressTime = 0;

  public static boolean exitOnDoubleBack(Activity activity) {
    long duration = System.currentTimeMillis() - lastBackPressTime;
    // Example: the first press sees a large duration, records the time, shows the toast and
    // returns false. A second press 1500 ms later returns true and resets the timestamp to 0, so a
    // third press starts over.
    if (duration > 3000L) {
      lastBackPressTime = System.currentTimeMillis();
      ToastUtils.showLongToast(activity.getString(R.string.main_press_to_exit));
    } else {
      lastBackPressTime = 0;
      return true;
    }
    return false;
  }
}
