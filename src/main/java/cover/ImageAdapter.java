package cover;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes and fills the image views a CoverView shows, one per item.
 */
public interface ImageAdapter {

    ImageView createView(Context context);

    void bindView(Context context, ImageView imageView, Object item);
}
