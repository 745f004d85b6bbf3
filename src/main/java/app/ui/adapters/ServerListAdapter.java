/*
 * Binds HaloServer items into rows with a title, a tag, a flag and a selection mark. An item whose
 * id is not positive is shown as the fastest-server row. getItemViewType returns 1 for every
 * position, so every row uses the server list layout and ServerViewHolder. selectedPosition is
 * read only while binding.
 */
package app.ui.adapters;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.HaloServer;

import app.adconfig.ServerManager;
import image.ImageLoader;
import base.BaseRecyclerAdapter;

/**
 * Lists HaloServer rows. Tapping one selects it, posts it on EventBus and closes the hosting
 * activity.
 */
public class ServerListAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Starts at 0, so the first row carries the mark until setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    public ServerListAdapter(Context context) {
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
        // Type 0 would inflate the smart layout with SmartViewHolder; since every position reports
        // type 1, rows take the server layout below.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_server_smart, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SmartViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_server_list, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ServerViewHolder(itemView);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify; the mark moves only when rows are next bound.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Only ServerViewHolder rows are bound; any other holder is left as inflated.
        if (!(vh instanceof ServerViewHolder)) {
            return;
        }

        ServerViewHolder holder = (ServerViewHolder) vh;
        HaloServer item = (HaloServer) items.get(position);
        if (item == null) {
            return;
        }
        // A positive id marks a real server; 0 or less shows the fastest-server row with the earth
        // icon and no tag.
        if (item.id > 0) {
            String title = item.serverCountryCode + " - " + item.serverCity;

            holder.titleView.setText(title);
            // serverType must be non-null. Type "vip" with serverTag "p1" gives "VIP  P1", and an
            // empty serverTag leaves just "VIP".
            String tag = item.serverType.toUpperCase();
            if (!TextUtils.isEmpty(item.serverTag)) {
                tag = tag + "  " + item.serverTag.toUpperCase();
            }
            holder.tagView.setText(tag);
            // For code "de" this loads flagicons/DE.png from assets.
            String imagePath = "file:///android_asset/flagicons/" + item.serverCountryCode.toUpperCase() + ".png";
            ImageLoader.loadUrl(context, imagePath, holder.flagView);
        }
        else {
            holder.titleView.setText(R.string.main_fastest_server);
            holder.tagView.setText("");
            ImageLoader.loadResource(context, R.drawable.ico_earth, holder.flagView);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are selected. Resetting it first also clears a mark left on a recycled holder.
        holder.selectView.setVisibility(View.INVISIBLE);
        if (position == selectedPosition) {
            holder.selectView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the server from the row tag set during binding.
                HaloServer server = (HaloServer) view.getTag();
                ServerManager.getInstance().setSelectedServer(server);
                EventBus.getDefault().post(server);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // every item uses the server list layout
        return 1;
    }

    class ServerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView tagView;
        ImageView flagView;
        ImageView selectView;

        public ServerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            tagView = itemView.findViewById(R.id.tvTag);
            flagView = itemView.findViewById(R.id.ivCountryFlag);
            selectView = itemView.findViewById(R.id.ivSelect);
        }
    }

    /**
     * Holds the title and mark of the smart layout.
     */
    class SmartViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectView;

        public SmartViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            selectView = itemView.findViewById(R.id.ivSelect);
        }
    }
}
