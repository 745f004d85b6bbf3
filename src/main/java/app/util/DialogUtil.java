/*
 * Builds and shows AlertDialogs in the app's dialog style: a two-button confirm dialog, and a
 * one-button dialog whose callback runs when it closes. Both skip showing when the Activity is
 * finishing, align the message text to the start edge, and log any exception instead of throwing.
 * The message variant simply forwards to the dismiss variant.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.log.LogUtils;

import com.fenrivel.hulopro.R;

public abstract class DialogUtil {
    /**
     * 显示带两个按钮的对话框
     * @param context 上下文
     * @param title 标题
     * @param message 内容
     * @param positive 第一个按钮文字
     * @param negative 第二个按钮文字
     * @param positiveAction 第一个按钮回调
     * @param negativeAction 第二个按钮回调
     */
    public static void showConfirmDialog(
            Context context,
            String title,
            String message,
            String positive,
            String negative,
            Runnable positiveAction,
            Runnable negativeAction) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // A null action is allowed and is skipped. The dialog still closes on either button,
        // because AlertDialog buttons dismiss by default.
        dialogBuilder.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (positiveAction != null) {
                            positiveAction.run();
                        }
                    }
                });
        dialogBuilder.setNegativeButton(negative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeAction != null) {
                            negativeAction.run();
                        }
                    }
                });
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // A finishing Activity gets no dialog, because showing a window on an Activity
                // that is going away can throw.
                if (activity.isFinishing()) {
                } else {
                    AlertDialog alertDialog = dialogBuilder.show();
                    TextView messageTextView = alertDialog.findViewById(android.R.id.message);
                    if (messageTextView != null) {
                        // Message lookup happens after show(), because the dialog's views exist
                        // only once it is shown. The text is aligned to the start edge, which
                        // follows the layout direction.
                        messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    }
                }
            } else {
                // A non-Activity context is shown without the finishing check or the alignment
                // change. If the platform refuses, the exception is caught and logged below.
                dialogBuilder.show();
            }
        } catch (Exception e) {
            LogUtils.logError("Exception", e.toString());
        }
    }

    /**
     * 显示带一个按钮的对话框, 关闭时回调
     * @param context 上下文
     * @param title 标题
     * @param message 内容
     * @param positive 按钮文字
     * @param action 对话框关闭回调
     */
    public static void showDismissDialog(
            Context context,
            String title,
            CharSequence message,
            String positive,
            Runnable action) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    // The click handler is empty on purpose. The button only closes the dialog,
                    // and the callback is triggered by the dismiss listener instead.
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        // The action runs on every dismissal, whether by button, back press or outside touch. It
        // does not run when the dialog was never shown.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (action != null) {
                    action.run();
                }
            }
        });

        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                } else {
                    AlertDialog alertDialog = dialogBuilder.show();
                    TextView messageTextView = alertDialog.findViewById(android.R.id.message);
                    if (messageTextView != null) {
                        messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    }
                }
            } else {
                dialogBuilder.show();
            }
        } catch (Exception e) {
            LogUtils.logError("Exception", e.toString());
        }
    }

    /**
     * Same as showDismissDialog, but takes a String message.
     */
    public static void showMessageDialog(
            Context context,
            String title,
            String message,
            String positive,
            Runnable action) {
        showDismissDialog(context, title, message, positive, action);
    }
}
