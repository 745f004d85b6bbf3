/*
 * Reads the default display's width from a fresh DisplayMetrics, either in pixels or converted to
 * dp.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayUtil {
    /**
     * 获取屏幕宽度-px
     */
    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // Note that getMetrics may exclude system bars.
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕宽度-dp
     */
    public static int getScreenWidthDp(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // dp is pixels divided by density, truncated. For example, 1080 px at density 2.75 gives
        // 392.7, which becomes 392.
        return (int) (displayMetrics.widthPixels/ displayMetrics.density);
    }
}
