/*
 * Shows centered toasts through the application context after turning the message's HTML into
 * plain text with HtmlUtils.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.log.LogUtils;

import com.fenrivel.hulopro.SwanApplication;

public abstract class ToastUtils {
    public static void showShortToast(String msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) return;
        String noHtmlStr = HtmlUtils.toSpanned(msg).toString();
        Toast toast = Toast.makeText(SwanApplication.getInstance().getApplicationContext(), noHtmlStr, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // at the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        String noHtmlStr = HtmlUtils.toSpanned(msg).toString();
        // Making or showing the toast can throw on a thread without a looper. The catch then
        // reposts the same text to the main looper.
        try {
            Toast toast = Toast.makeText(SwanApplication.getInstance().getApplicationContext(), noHtmlStr, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // 非主线程时交给主线程显示
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast toast = Toast.makeText(SwanApplication.getInstance().getApplicationContext(), noHtmlStr, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            });
            // The throwable is logged after posting, so the toast still appears when the main
            // looper runs it.
            LogUtils.logThrowable(e);
        }
    }
}
