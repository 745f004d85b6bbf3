/*
 * Link span that, when clicked, opens WebViewActivity with the style's title and URL, using the
 * context given at construction.
 */
package app.span;

import android.content.Context;
import android.view.View;

import com.fenrivel.hulopro.ui.WebViewActivity;

public class WebLinkSpan extends LinkSpan {
    public WebLinkSpan(Context context, SpanStyle style) {
        super(context, style);
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.start(context, style.title, style.url);
    }
}
