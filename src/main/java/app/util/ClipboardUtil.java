/*
 * Copies plain text with a label to the system clipboard and reports success as a boolean.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.log.LogUtils;

public abstract class ClipboardUtil {

    /**
     * 复制文本至系统剪贴板
     *
     * @param context   上下文
     * @param label     剪贴板数据标签
     * @param text      剪贴板内容
     * @return boolean  是否复制成功
     */
    public static boolean copyToClipboard(Context context, String label, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            // When the clipboard service is null, nothing is copied but the method still returns
            // true. It returns false only when an exception is thrown, which is also logged.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            LogUtils.logError("Exception", e.toString());
        }
        return false;
    }
}
