/*
 * Inflates the default loading footer, shown for any footer status without its own case; the set
 * background color is ignored.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrivel.hulopro.R;

public class LoadingFooter extends FooterView {

    public LoadingFooter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_recycler_foot_loading_default, null, false);
    }

}
