/*
 * Forwards each rewarded video event from the SDK to whichever listener was set last, and drops
 * events while none is set. One instance is registered with the SDK in
 * IronSourceAdManager.initSdk, and each rewarded load swaps in its own RewardedListener. The SDK
 * registration therefore stays fixed while the target changes.
 */
package ads.ironsource;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class RewardedDispatcher
        implements LevelPlayRewardedVideoManualListener {
    /**
     * Replaced on every rewarded load; while it is null, events are dropped.
     */
    public LevelPlayRewardedVideoManualListener listener;
    public static RewardedDispatcher instance;

    private RewardedDispatcher() {}

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized RewardedDispatcher getInstance() {
        if (instance == null) instance = new RewardedDispatcher();
        return instance;
    }

    public void setListener(LevelPlayRewardedVideoManualListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        if (listener != null) listener.onAdClicked(placement, adInfo);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        if (listener != null) listener.onAdClosed(adInfo);
    }

    @Override
    public void onAdLoadFailed(IronSourceError adError) {
        if (listener != null) listener.onAdLoadFailed(adError);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        if (listener != null) listener.onAdOpened(adInfo);
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        if (listener != null) listener.onAdReady(adInfo);
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        if (listener != null) listener.onAdRewarded(placement, adInfo);
    }

    @Override
    public void onAdShowFailed(IronSourceError adError, AdInfo adInfo) {
        if (listener != null) listener.onAdShowFailed(adError, adInfo);
    }
}
