/*
 * Binds server groups into rows that show a title, a flag, a server-count tag and a check mark,
 * plus an empty row for each marker item. getItemViewType picks which layout onCreateViewHolder
 * inflates. Rows with connectType 1 describe a country group; any other connectType shows the
 * fastest-server row. The tap handler stores the group in the ServerManager singleton before
 * posting it. selectedPosition and showServerNames are read only during binding.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.PaymentActivity;
import com.fenrivel.hulopro.ui.ServerListActivity;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;
import com.fenrivel.hulopro.ui.model.HaloServers;

import app.adconfig.ServerManager;
import image.ImageLoader;
import base.BaseRecyclerAdapter;

/**
 * Lists HaloServerTitle groups, with ServerGroupMarker items shown as empty rows. Tapping a group
 * selects it, posts it on EventBus and closes the hosting activity.
 */
public class ServerGroupAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * False by default, which hides the line of server names.
     */
    private boolean showServerNames;
    /**
     * Starts at 0, so the first row is checked until setSelectedPosition says otherwise.
     */
    private int selectedPosition = 0;

    public ServerGroupAdapter(Context context) {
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
        // Type 0 comes from getItemViewType for real groups; type 1, used for markers, gets the
        // empty layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_server_group_list, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GroupViewHolder(itemView);
        }
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_server_empty, parent, false);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EmptyViewHolder(emptyView);
    }

    /**
     * Does not notify, so the new check appears only when rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Marker rows have nothing to bind.
        if (!(vh instanceof GroupViewHolder)) {
            return;
        }
        GroupViewHolder holder = (GroupViewHolder) vh;
        // Non-marker items must be HaloServerTitle; a null entry leaves the row unbound.
        final HaloServerTitle item = (HaloServerTitle) items.get(position);
        if (item == null) {
            return;
        }
        if (item.connectType == 1) {
            // Country code "US" with city "Dallas" gives "US - Dallas"; serverCountryCode must be
            // non-null here.
            String title = item.serverCountryCode + " - " + item.serverCity;

            // Code "HK" shows only the city.
            if (item.serverCountryCode.equals("HK")) {
                title = item.serverCity;
            }

            holder.titleView.setText(title);
            // Flags are asset files named by the upper-case code, so "us" loads flagicons/US.png.
            String imagePath = "file:///android_asset/flagicons/" + item.serverCountryCode.toUpperCase() + ".png";
            ImageLoader.loadUrl(context, imagePath, holder.flagView);

            if (showServerNames) {
                holder.groupView.setVisibility(View.VISIBLE);
                // Each name is followed by two spaces, giving e.g. "A  B  " with a trailing gap.
                StringBuffer sb = new StringBuffer();
                for (HaloServer s : item.haloServers) {
                    sb.append(s.serverName);
                    sb.append("  ");
                }
                holder.groupView.setText(sb.toString());
                // Tapping the names opens this group's servers one by one.
                holder.groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServerListActivity.start(context, new HaloServers(item.haloServers));
                    }
                });
            }
            else {
                holder.groupView.setVisibility(View.GONE);
            }

            // Starts from the server count: 3 servers of type "vip" give "3  VIP". In test mode
            // the first server's protocol is added after one space.
            String tag = "" + item.haloServers.size();

            if (!TextUtils.isEmpty(item.serverType)) {
                tag = tag + "  " + item.serverType.toUpperCase();
            }

            if (SwanApplication.testMode && item.haloServers.size() > 0) {
                tag = tag + " " + item.haloServers.get(0).serverProtocol;
            }


            holder.tagView.setText(tag);
        }
        else {
            context.getString(R.string.main_smart_connect_server);
            holder.titleView.setText(R.string.main_fastest_server);
            holder.tagView.setText("");
            holder.groupView.setVisibility(View.GONE);
            ImageLoader.loadResource(context, R.drawable.ico_earth, holder.flagView);
        }
        // Set to unchecked first because the holder may be recycled from the selected row.
        holder.selectView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_circle_un_check));
        if (position == selectedPosition) {
            holder.selectView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_circle_check));
        }

        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HaloServerTitle item = (HaloServerTitle) view.getTag();
                // vip groups need a premium account, otherwise open the payment screen
                if ("vip".equals(item.serverType)) {
                    if (ServerManager.getInstance().isPremium()) {
                        ServerManager.getInstance().setSelectedServerGroup(item);
                        EventBus.getDefault().post(item);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                    else {
                        PaymentActivity.start(context);
                    }
                }
                else {
                    // Stores the group, posts it as an event, then closes the screen only when the
                    // context is an Activity.
                    ServerManager.getInstance().setSelectedServerGroup(item);
                    EventBus.getDefault().post(item);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // Only ServerGroupMarker instances get type 1; everything else, including null entries,
        // gets 0.
        if (items.get(position) instanceof ServerGroupMarker) {
            viewType = 1;
        }

        return viewType;
    }

    /**
     * Read only during binding, so call it before the rows are bound or rebind afterwards.
     */
    public void setShowServerNames(boolean showServerNames) {
        this.showServerNames = showServerNames;
    }

    /**
     * Inner non-static class, so markers must be created through an adapter instance.
     */
    public class ServerGroupMarker {}

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView tagView;
        TextView groupView;
        ImageView flagView;
        ImageView selectView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            tagView = itemView.findViewById(R.id.tvTag);
            groupView = itemView.findViewById(R.id.tvServerGroup);
            flagView = itemView.findViewById(R.id.ivCountryFlag);
            selectView = itemView.findViewById(R.id.ivSelect);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
