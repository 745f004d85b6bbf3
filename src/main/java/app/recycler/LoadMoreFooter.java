/*
 * Inflates the load-more footer layout for the loading-more status and tints its root when a
 * background color resource was set.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrivel.hulopro.R;

public class LoadMoreFooter extends FooterView {
    public LoadMoreFooter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_foot_loading_more, null, false);
        // 0 is the unset value; any other value is resolved as a color resource id.
        if (backgroundColor != 0) {
            view.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
        return view;
    }
}
