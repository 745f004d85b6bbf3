package app.recycler;

import android.content.Context;
import android.view.View;

/**
 * Simple base for footer of loadable recyclerview.
 * </p>
 * Override <code>createView()</code> to set the footer view.
 */
public abstract class FooterView {

    protected Context context;

    /**
     * Holds a colour resource id, not a colour value; zero means none is set.
     */
    protected int backgroundColor = 0;

    public FooterView(Context context) {
        this.context = context;
    }

    /**
     * Create the view of footer
     * @return an instance of footer view
     */
    protected abstract View createView();

    public void setBackgroundColor(int colorResourceId) {
        backgroundColor = colorResourceId;
    }
}
