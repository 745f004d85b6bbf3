/*
 * Lays out a RecyclerView list as header rows, then data rows, then at most one footer row, and
 * maps each adapter position to a data index by subtracting the header count. Subclasses supply
 * the data size, data view types, holders and binding. Header and footer rows are blank
 * FrameLayout holders whose content is swapped in at bind time. The footer appears only after
 * addFooter succeeds, and setFooterStatus then picks which footer layout bindFooter inflates. In
 * grid and staggered layouts, each row whose view type maps to a status other than NONE spans the
 * full width.
 */
package app.recycler;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.views.ultimaterecyclerview.UltimateRecyclerAdapterFooterStatus;
import com.fenrivel.hulopro.views.ultimaterecyclerview.UltimateRecyclerAdapterStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Selects the footer layout in bindFooter; clear resets it to FOOTER_DEFAULT, which
     * bindFooter's default branch shows as the loading footer.
     */
    protected UltimateRecyclerAdapterFooterStatus footerStatus = UltimateRecyclerAdapterFooterStatus.FOOTER_DEFAULT;

    /**
     * Caches one FooterView per footer status value, created on first use; each bind still
     * inflates a fresh View from the cached one.
     */
    private SparseArray footerViews = new SparseArray();

    /**
     * Whether the footer row is counted; getFooterCount turns it into 0 or 1.
     */
    private boolean footerAdded = false;

    /**
     * Gate checked by addFooter; while it is false, no footer row is added.
     */
    private boolean footerEnabled = false;

    /**
     * Created on the constructing thread's looper and used to run footer change notifications
     * later.
     */
    private Handler handler = new Handler();

    protected List items = new ArrayList();

    /**
     * One view per leading row; bindHeader indexes it directly by adapter position.
     */
    private List headers = new ArrayList();

    /**
     * Inserts the footer at the first position after headers and data, so 2 headers and 10 data
     * rows give position 12. Once the footer is added, later calls do nothing.
     */
    public void addFooter() {
        if (!footerEnabled) {
            return;
        }
        if (!footerAdded) {
            footerAdded = true;
            notifyItemInserted(getHeaderCount() + getDataSize());
        }
    }

    /**
     * Resets headers, data, the footer flag and the status; no change notification is sent here.
     */
    public void clear() {
        if (headers != null) {
            headers.clear();
        }

        if (items != null) {
            items.clear();
        }

        footerAdded = false;
        footerStatus = UltimateRecyclerAdapterFooterStatus.FOOTER_DEFAULT;
    }

    /**
     * Color resource id handed to each footer created in bindFooter; subclasses may override it.
     */
    protected int getFooterBgColor() {
        return R.color.foot_bg_color;
    }


    /**
     * 获取当前数据源的长度，不包括footer和header的条目
     */
    public int getDataCount() {
        return items.size();
    }

    /**
     * 获取条目总数，包括header和footer
     */
    @Override
    public int getItemCount() {
        // For example, 1 header, 10 data rows and an added footer give 12.
        return getDataSize() + getFooterCount() + getHeaderCount();
    }

    /**
     * 获取当前数据源的真实长度
     */
    public abstract int getDataSize();

    public abstract void bindData(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    /**
     * 得到Item类型，
     * 子类必须复写getDataViewType(int)，否则默认为0
     */
    @Override
    public final int getItemViewType(int position) {
        // Header and footer rows get reserved type values, checked before the subclass is asked.
        if (isHeaderPosition(position)) {
            return UltimateRecyclerAdapterStatus.HEADER.getValue();
        } else if (isFooterPosition(position)) {
            return UltimateRecyclerAdapterStatus.FOOTER.getValue();
        }
        // The subclass is asked with the data index, so position 5 with 2 headers asks for index
        // 3. Any value at or above HEADER's would clash with the reserved types, so it throws.
        int type = getDataViewType(position - getHeaderCount());
        if (type >= UltimateRecyclerAdapterStatus.HEADER.getValue()) {
            throw new IllegalStateException("viewType最大值不能超过UltimRecyclerAdapterStatus.HEADER的值");
        }
        return type;
    }

    public int getFooterCount() {
        return footerAdded ? 1 : 0;
    }

    public int getHeaderCount() {
        if (headers == null) {
            return 0;
        }
        return headers.size();
    }

    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * Any position at or past the header count plus items.size() counts as the footer.
     */
    public boolean isFooterPosition(int position) {
        return position >= getDataCount() + headers.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
        // Only frame holders, as built by BlankFooter, can host the footer content; other holders
        // are left unchanged.
        if (!(holder.itemView instanceof FrameLayout)) {
            return;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        View view = null;
        // Each branch follows one pattern: create the footer for this status on first use with the
        // footer color, cache it, then inflate a view from it. Any status without its own case,
        // including FOOTER_DEFAULT, gets the loading footer.
        switch (footerStatus) {
            case FOOTER_END:
                if (footerViews.get(footerStatus.getValue()) == null) {
                    FooterView footerView = new EndFooter(frame.getContext());
                    footerView.setBackgroundColor(getFooterBgColor());
                    footerViews.put(footerStatus.getValue(),
                            footerView);
                }
                view = ((FooterView) footerViews.get(footerStatus.getValue())).createView();
                break;

            case FOOTER_LOADING_MORE:
                if (footerViews.get(footerStatus.getValue()) == null) {
                    FooterView footerView = new LoadMoreFooter(frame.getContext());
                    footerView.setBackgroundColor(getFooterBgColor());
                    footerViews.put(footerStatus.getValue(),
                            footerView);
                }
                view = ((FooterView) footerViews.get(footerStatus.getValue())).createView();
                break;

            case FOOTER_END_EMPTY:
                if (footerViews.get(footerStatus.getValue()) == null) {
                    FooterView footerView = new EmptyEndFooter(frame.getContext());
                    footerView.setBackgroundColor(getFooterBgColor());
                    footerViews.put(footerStatus.getValue(),
                            footerView);
                }
                view = ((FooterView) footerViews.get(footerStatus.getValue())).createView();
                break;

            case FOOTER_LOADING_FINISH:
                if (footerViews.get(footerStatus.getValue()) == null) {
                    FooterView footerView = new FinishFooter(frame.getContext());
                    footerView.setBackgroundColor(getFooterBgColor());
                    footerViews.put(footerStatus.getValue(),
                            footerView);
                }
                view = ((FooterView) footerViews.get(footerStatus.getValue())).createView();
                break;

            default:
                if (footerViews.get(footerStatus.getValue()) == null) {
                    FooterView footerView = new LoadingFooter(frame.getContext());
                    footerView.setBackgroundColor(getFooterBgColor());
                    footerViews.put(footerStatus.getValue(),
                            footerView);
                }
                view = ((FooterView) footerViews.get(footerStatus.getValue())).createView();
                break;
        }
        // Clearing first keeps a single footer view in the frame when a holder is rebound after a
        // status change.
        frame.removeAllViews();
        if (view != null) {
            frame.addView(view);
        }
    }

    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        // Headers occupy the first positions, so the adapter position is also the header index.
        View header = (View) headers.get(position);
        // An Android View can have only one parent, so a header still attached to an earlier
        // holder's frame is detached before it is added here.
        if (header.getParent() != null) {
            ViewGroup parent = (ViewGroup) header.getParent();
            parent.removeView(header);
        }
        if (holder.itemView instanceof FrameLayout) {
            ((FrameLayout)holder.itemView).removeAllViews();
            ((FrameLayout)holder.itemView).addView(header);
        }
    }

    /**
     * In a staggered grid, makes the item take the whole row.
     */
    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Rows whose type maps to NONE take one column; every other status takes all columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    UltimateRecyclerAdapterStatus status =
                            UltimateRecyclerAdapterStatus.fromValue(getItemViewType(position));
                    int spanSize;
                    switch (status) {
                        default:
                            spanSize = gridLayoutManager.getSpanCount();
                            break;
                        case NONE:
                            spanSize = 1;
                            break;
                    }
                    return spanSize;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data rows are bound with the header count subtracted, so bindData receives a data index.
        if (isHeaderPosition(position)) {
            bindHeader(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooter(holder, position);
        } else {
            bindData(holder, position - getHeaderCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        UltimateRecyclerAdapterStatus status =
                UltimateRecyclerAdapterStatus.fromValue(viewType);
        switch (status) {
            // Any view type whose status is neither HEADER nor FOOTER goes to the subclass.
            default:
                return createDataViewHolder(parent, viewType);
            case HEADER:
                vh = (new HeaderFrame(parent.getContext())).createHolder();
                break;
            case FOOTER:
                // The footer holder starts as an empty frame; bindFooter fills it according to
                // footerStatus.
                vh = (new BlankFooter(parent.getContext())).createHolder();
                break;
        }
        return vh;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies the same full-row rule as the grid span lookup, for staggered grids.
        UltimateRecyclerAdapterStatus status =
                UltimateRecyclerAdapterStatus.fromValue(holder.getItemViewType());
        switch(status) {
            default:
                setFullSpan(holder);
                break;
            case NONE:
                // do nothing
                break;
        }
    }

    public void setFooterStatus(UltimateRecyclerAdapterFooterStatus status) {
        // Tries to add the footer first, so a status can only show once the footer row exists.
        addFooter();
        if (status != footerStatus && footerAdded) {
            // The rebind is posted, so it runs after this method has stored the new status, and
            // bindFooter sees that status. It targets the footer position, the header count plus
            // the data size.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(getHeaderCount() + getDataSize());
                }
            });
        }
        footerStatus = status;
    }

    public void setItems(List data) {
        // A null list becomes an empty one; any other list is kept by reference, not copied, so
        // later changes to it are seen by the adapter.
        if (data == null) {
            items = new ArrayList();
        } else {
            items = data;
        }
        notifyDataSetChanged();
    }
}
