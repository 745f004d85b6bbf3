/*
 * Base clickable span that takes its text, color, underline flag and optional size from a
 * SpanStyle. Clicks do nothing unless a subclass overrides onClick.
 */
package app.span;

import app.text.SpanItem;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LinkSpan extends ClickableSpan implements SpanItem {
    protected Context context;
    protected SpanStyle style;

    public LinkSpan(Context context, SpanStyle style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public String getText() {
        return style.text;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link drawing runs first, so the style's color and underline then override
        // it.
        super.updateDrawState(ds);

        ds.setColor(style.color);
        ds.setUnderlineText(style.underline);
        // A textSize of 0 keeps the paint's existing size, and SpanStyleBuilder always yields 0
        // because it has no textSize setter.
        if (style.textSize > 0) {
            ds.setTextSize(style.textSize);
        }
    }
}
