/*
 * Renders ad entries (AdBaseView) as RecyclerView rows. Each row shows the name, mediation type,
 * tag, a load status with a matching time, and an error line for failed loads. Each bound row
 * keeps its entry as the view tag. A tap on a loaded entry picks a show call by adType and by
 * which of asAdHolder, asMaxAdItem or asIronSourceAd is present. The constructor's Context
 * inflates rows and, on tap, is cast to AppCompatActivity for the show calls.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ironsource.mediationsdk.IronSource;
import com.fenrivel.hulopro.R;

import app.ad.AdBaseView;
import base.BaseRecyclerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private int selectedIndex = 0;
    /**
     * Formats times as 24-hour hours, minutes and seconds with the US locale, so a moment at
     * 1:05:09 pm shows as "13:05:09".
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public AdListAdapter(Context context) {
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ad_view, parent, false);
        // Replaces the inflated layout params so each row fills the list width and takes the
        // height of its content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (!(vh instanceof AdViewHolder)) {
            return;
        }
        AdViewHolder holder = (AdViewHolder) vh;
        // items must hold AdBaseView objects; anything else throws ClassCastException here.
        final AdBaseView info = (AdBaseView) items.get(position);
        // With adName "Home" and adMediationType "X" the title reads "Home - X".
        holder.titleView.setText(info.adName + " - " + info.adMediationType);
        holder.unitIdView.setText(info.adTag);
        // Holders are recycled, so the failure row is hidden on every bind and only the status 3
        // case shows it again; this keeps an old error off a reused row.
        holder.failureView.setVisibility(View.GONE);
        String status = "";
        String loadedTime = "";
        // Each status reads a different time field: 1 uses loadStartTime, 2 uses loadEndTime and 3
        // uses failTime. Any other value shows the not-loaded text with an empty time.
        switch (info.adStatus) {
            case 1: {
                // The status labels are literal strings, not string resources, so they do not
                // change with the app language.
                status = "加载中";
                loadedTime = timeFormat.format(info.loadStartTime);
                break;
            }
            case 2: {
                status = "加载成功";
                loadedTime = timeFormat.format(info.loadEndTime);
                break;
            }
            case 3: {
                status = "加载失败";
                loadedTime = timeFormat.format(info.failTime);
                // On failure the extra row shows the entry's errorMessage field.
                holder.failureView.setText(info.errorMessage);
                holder.failureView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                status = "未加载";
                break;
            }
        }

        holder.statusView.setText(status);
        holder.timeView.setText(loadedTime);
        // The click handler reads the entry back from this tag, so it acts on whatever entry was
        // last bound to the row.
        holder.itemView.setTag(info);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdBaseView adView = (AdBaseView) view.getTag();
                // only loaded ads can be shown
                if (adView.adStatus != 2) {
                    return;
                }
                // Types 2, 3 and 4 use the interstitialAd, rewardedAd and appOpenAd of the ad
                // holder; any other type leaves the tap with no effect.
                switch (adView.adType) {
                    case 2: {
                        // An ad holder takes precedence; when present its ad is shown and no other
                        // source is tried.
                        if (adView.asAdHolder() != null) {
                            // The cast needs the adapter to be built with an AppCompatActivity
                            // context; any other context throws ClassCastException on tap.
                            adView.asAdHolder().interstitialAd.show((AppCompatActivity) context);
                            return;
                        }
                        // A non-null asMaxAdItem skips every show call here, so tapping such an
                        // entry does nothing.
                        if (adView.asMaxAdItem() == null) {
                            if (adView.asIronSourceAd() != null) {
                                 // The IronSource path needs asMaxAdItem to be null and
                                 // asIronSourceAd to be non-null. It only runs when the SDK reports an
                                 // interstitial ready; otherwise the tap does nothing.
                                 if (IronSource.isInterstitialReady()) {
                                     IronSource.showInterstitial(adView.asIronSourceAd().adTag);
                                     return;
                                 }
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (adView.asAdHolder() != null) {
                            // The reward listener is empty, so earning the reward has no effect
                            // beyond the ad being shown.
                            adView.asAdHolder().rewardedAd.show((AppCompatActivity) context, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem item) {
                                }
                            });
                            return;
                        }
                        if (adView.asMaxAdItem() == null) {
                            if (adView.asIronSourceAd() != null) {
                                // Rewarded entries follow the same rule as interstitials: the SDK
                                // must report a video available, or the tap does nothing.
                                if (IronSource.isRewardedVideoAvailable()) {
                                    IronSource.showRewardedVideo(adView.asIronSourceAd().adTag);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Type 4 only has the asAdHolder path.
                    case 4: {
                        if (adView.asAdHolder() != null) {
                            adView.asAdHolder().appOpenAd.show((AppCompatActivity) context);
                            return;
                        }

                        break;
                    }
                }
            }
        });
    }

    /**
     * Looks up the five text views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView unitIdView;
        TextView timeView;
        TextView statusView;
        TextView failureView;

        public AdViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            unitIdView = itemView.findViewById(R.id.tvAdUnitId);
            timeView = itemView.findViewById(R.id.tvTime);
            statusView = itemView.findViewById(R.id.tvStatus);
            failureView = itemView.findViewById(R.id.tvFailure);
        }
    }
}
