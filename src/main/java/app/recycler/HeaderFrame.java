/*
 * Builds the holder for header rows: a FrameLayout that fills the width and wraps its content. The
 * adapter later moves the header view into this frame when binding.
 */
package app.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFrame extends FrameFactory {
    public HeaderFrame(Context context) {
        super(context);
    }

    protected RecyclerView.ViewHolder createHolder() {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderHolder(frame);
    }

    /**
     * Plain holder wrapping the frame, with no bound state of its own.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
