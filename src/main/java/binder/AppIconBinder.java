package binder;

import android.content.Context;
import android.widget.ImageView;

import cover.ImageAdapter;

/**
 * ImageAdapter for app icons: a plain ImageView per item, filled by bind.
 */
public abstract class AppIconBinder implements ImageAdapter {

    @Override
    public ImageView createView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void bindView(Context context, ImageView imageView, Object item) {
        bind(context, imageView, item);
    }

    public abstract void bind(Context context, ImageView imageView, Object item);
}
