/*
 * Handles rewarded video events for one IronSourceAd, which RewardedDispatcher delivers. Like the
 * interstitial listener, it writes adStatus (2 on ready, 3 on load failure, 5 on close or show
 * failure). Each event notifies the load callback first and then ad.adListener, and is logged to
 * analytics.
 */
package ads.ironsource;

import ads.AdCallback;
import ads.AdManager;

import app.adconfig.ServerManager;
import app.log.LogUtils;
import app.tracking.AdClickTracker;
import app.util.AnalyticsEvents;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class RewardedListener implements LevelPlayRewardedVideoManualListener {
    public IronSourceAd ad;
    public AdCallback callback;

    public RewardedListener(IronSourceAd ad) {
        this.ad = ad;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        LogUtils.logError("AdManager", "onRewardedVideoAdClicked " + ad.toString());
        if (this.callback != null)
            callback.onAdClicked();
        if (this.ad.adListener != null)
            this.ad.adListener.onAdClicked();
        // Click tracking and analytics run whether or not any callback is set.
        AdClickTracker.trackClick();
        AnalyticsEvents.logAdClick(ad);
        AnalyticsEvents.logAdEvent(ad, "is_ad_click");
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        LogUtils.logError("AdManager", "onRewardedVideoAdClosed " + ad.toString());
        if (callback != null)
            callback.onAdClosed(ad);
        if (ad.adListener != null)
            ad.adListener.onAdClosed(ad);
        // Callbacks above run while isAdShowing is still true and adListener is still attached.
        ServerManager.getInstance().isAdShowing.set(false);
        ad.showCount += 1;
        ad.adStatus = 5;
        ad.adListener = null;
        // After a close, the manager's reload is always requested, with no isAutoConnect check.
        IronSourceAdManager.getInstance().reload();
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        // Status 3 makes loadAd retry once 60 s have passed since loadStartTime.
        ad.adStatus = 3;
        String error = ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage();
        ad.errorMessage = error;
        ad.error = ironSourceError;
        if (callback != null)
            callback.onAdLoadFailed(ad);
        if (ad.adListener != null)
            ad.adListener.onAdLoadFailed(ad);
        AnalyticsEvents.logAdLoadFail(ad, error);
        AnalyticsEvents.logAdEventWithError(ad, "is_ad_load_fail", error);
        LogUtils.logError(
                "AdManager",
                ironSourceError.getErrorCode()
                        + " message:"
                        + ironSourceError.getErrorMessage()
                        + " "
                        + ad.toString());
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        LogUtils.logError("AdManager", "onRewardedVideoAdOpened " + this.ad.toString());
        if (callback != null)
            callback.onAdOpened();
        if (ad.adListener != null)
            ad.adListener.onAdOpened();
        AnalyticsEvents.logAdShow(ad);
        AnalyticsEvents.logAdNamedEventPlain(ad, "is_ad_show");
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        LogUtils.logError("AdManager", "onRewardedVideoAdReady " + ad.toString());
        // No network name is mapped here, so adMediationType is left unchanged.
        ad.adInfo = adInfo;
        ad.adStatus = 2;
        // loadEndTime starts the 3600 s age limit that loadAd applies to loaded ads.
        ad.loadEndTime = System.currentTimeMillis();
        // As with interstitials, the order is the load callback's onAdLoaded, then
        // adListener.onAdLoaded, then the load callback's onAdReady.
        if (callback != null)
            callback.onAdLoaded();
        if (ad.adListener != null)
            ad.adListener.onAdLoaded();
        if (callback != null)
            callback.onAdReady();
        AnalyticsEvents.logAdLoadSuccess(ad);
        AnalyticsEvents.logAdNamedEvent(ad, "is_ad_load_success");
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        LogUtils.logError("AdManager", "onRewardedVideoAdShowFailed " + ad.toString() + " adError" + ironSourceError.getErrorMessage());
        ad.error = ironSourceError;
        ad.showCount += 1;
        // After marking the ad 5, this handler ends with AdManager.destroy and requests no reload
        // itself.
        ad.adStatus = 5;
        String error = ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage();
        AnalyticsEvents.logAdShowFail(ad, error);
        AnalyticsEvents.logAdNamedEventWithError(ad, "is_ad_show_fail", error);
        if (callback != null) {
            callback.onAdShowFailed(ad);
        }
        if (ad.adListener != null)
            ad.adListener.onAdShowFailed(ad);
        // adListener is cleared only after it has been told of the failure.
        ad.adListener = null;
        ServerManager.getInstance().isAdShowing.set(false);
        AdManager.getInstance().destroy();
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // Only logged; no callback is told of the reward.
        LogUtils.logError("AdManager", "onRewardedVideoAdRewarded " + ad.toString());
    }
}
