/*
 * Inflates the footer for an ended, empty list; unlike the end, finish and load-more footers, it
 * does not apply the set background color.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrivel.hulopro.R;

public class EmptyEndFooter extends FooterView {
    public EmptyEndFooter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_recycler_end_empty, null, false);
    }
}
