/*
 * Lists language entries by display name and marks one row with a check, tracked as
 * selectedPosition. Each bind gives the row a LanguageClickListener, which reads the adapter's
 * listener and selectedPosition. After the user confirms, that listener runs a task that calls the
 * listener and then updates selectedPosition.
 */
package app.ui.adapters;

import app.util.LanguageUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.LanguageItem;

import base.BaseRecyclerAdapter;

public class LanguageAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * -1 matches no row, so nothing is checked until setSelectedPosition is called.
     */
    int selectedPosition = -1;
    /**
     * While this is null, taps on rows are ignored.
     */
    LanguageSelectListener listener;
    public LanguageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Gives LanguageClickListener access to the private context.
     */
    static Context getContext(LanguageAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (!(vh instanceof LanguageViewHolder)) {
            return;
        }
        LanguageViewHolder holder = (LanguageViewHolder) vh;
        final LanguageItem item = (LanguageItem) items.get(position);
        holder.titleView.setText(LanguageUtils.getLanguageDisplayName(item.languageCountry));
        // Resource 0 clears the image, so only the selected row shows the check.
        holder.checkView.setImageResource(selectedPosition == position ? R.drawable.ico_check : 0);
        holder.itemLayout.setTag(item);
        // A new listener per bind captures this position and item, so it matches the row as last
        // bound.
        holder.itemLayout.setOnClickListener(new LanguageClickListener(this, position, item));
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView checkView;
        TextView titleView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layoutItem);
            checkView = itemView.findViewById(R.id.ivSelect);
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }

    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so the old check disappears and the new one appears.
        notifyDataSetChanged();
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(View view, LanguageItem item);
    }
}
