package base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in {@code items}; setData replaces them and refreshes
 * the list.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List items = new ArrayList();

    public void setData(List data) {
        items = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }
}
