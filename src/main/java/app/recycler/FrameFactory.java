/*
 * Base for the holder factories; it keeps the Context their frames are built with.
 */
package app.recycler;

import android.content.Context;

public abstract class FrameFactory {

    protected Context context;

    public FrameFactory(Context context) {
        this.context = context;
    }
}
