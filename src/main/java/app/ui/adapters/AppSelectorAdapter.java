/*
 * Shows application entries with an icon, a name and a check mark. The check state lives in the
 * shared SettingsManager selectedPackages collection, not in the adapter. Tapping a row adds or
 * removes its package name there, then rebinds every row so the marks follow.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.SettingsManager;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.SelectedApplicationItem;

import base.BaseRecyclerAdapter;

public class AppSelectorAdapter extends BaseRecyclerAdapter {
    private Context context;

    public AppSelectorAdapter(Context context) {
        this.context = context;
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_app_selector, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (!(vh instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder holder = (AppViewHolder) vh;
        // items must hold SelectedApplicationItem objects; anything else throws
        // ClassCastException.
        final SelectedApplicationItem info = (SelectedApplicationItem) items.get(position);
        holder.nameView.setText(info.getShowName());
        // When an entry has no icon, the image view is left as it was.
        if (info.icon != null) {
            holder.iconView.setImageDrawable(info.icon);
        }
        // The mark is worked out from selectedPackages on every bind, so a change made elsewhere
        // shows the next time the row is bound.
        if (SettingsManager.getInstance().selectedPackages.contains(info.packageName)) {
            holder.selectView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_circle_check));
        }
        else {
            holder.selectView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_circle_un_check));
        }
        // The click handler reads the item back from this tag instead of using the bound position.
        holder.itemLayout.setTag(info);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedApplicationItem item = (SelectedApplicationItem) view.getTag();
                String packagename = item.packageName;
                // toggle the app's selection
                if (SettingsManager.getInstance().selectedPackages.contains(packagename)) {
                    SettingsManager.getInstance().selectedPackages.remove(packagename);
                }
                else {
                    SettingsManager.getInstance().selectedPackages.add(packagename);
                }

                // Rebinds every row so the tapped row's check icon shows the new selection.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the row layout, icon, check mark and name views once per inflated row.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView iconView;
        ImageView selectView;
        TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layoutItem);
            iconView = itemView.findViewById(R.id.ivIcon);
            selectView = itemView.findViewById(R.id.ivSelect);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }

}
