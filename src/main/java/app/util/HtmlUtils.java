/*
 * Turns an HTML string into styled Spanned text, treating null as empty and using the legacy
 * parsing mode on Android N and later.
 */
package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {

    public static Spanned toSpanned(String text) {

        if (text == null) {
            text = "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }
}
