/*
 * Builds the holder for the footer row: an empty FrameLayout that fills the width and wraps its
 * content. The adapter later places the footer view for the current status inside it.
 */
package app.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BlankFooter extends FrameFactory {
    public BlankFooter(Context context) {
        super(context);
    }

    private int backgroundColor;

    protected RecyclerView.ViewHolder createHolder() {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only a positive color resource id is applied; at 0 the frame gets no background.
        if (backgroundColor > 0) {
            frame.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
        return new BlankHolder(frame);
    }

    public class BlankHolder extends RecyclerView.ViewHolder {
        public BlankHolder(View itemView) {
            super(itemView);
        }
    }
}
