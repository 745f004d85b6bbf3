/*
 * Receives the IronSource SDK's interstitial events for one IronSourceAd and turns each into state
 * on that ad plus notifications. Each event goes first to the callback the manager set at load
 * time, then to ad.adListener, and is then logged to analytics. adStatus becomes 2 on ready, 3 on
 * load failure and 5 after a close or a show failure, and IronSourceAdManager.loadAd reads that
 * status to decide on reloads. A close or a show failure also clears the shared isAdShowing flag,
 * drops adListener and runs reloadAd.
 */
package ads.ironsource;

import ads.AdCallback;

import app.adconfig.ServerManager;
import app.log.LogUtils;
import app.tracking.AdClickTracker;
import app.util.AnalyticsEvents;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class InterstitialListener
        implements LevelPlayInterstitialListener {
    /**
     * Set through setCallback right after construction; every handler checks it for null, so while
     * it is unset events reach only adListener.
     */
    public AdCallback callback;
    /**
     * Every handler dereferences this without a null check, so it must be non-null from the
     * constructor on.
     */
    public IronSourceAd ad;

    public InterstitialListener(IronSourceAd adView) {
        this.ad = adView;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        LogUtils.logError("AdManager", "onInterstitialAdClicked " + this.ad.toString());
        if (callback != null)
            callback.onAdClicked();
        if (this.ad.adListener != null)
            this.ad.adListener.onAdClicked();
        // Click tracking and analytics run whether or not either callback is set.
        AdClickTracker.trackClick();
        AnalyticsEvents.logAdClick(ad);
        AnalyticsEvents.logAdEvent(ad, "is_ad_click");
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        LogUtils.logError("AdManager", "onInterstitialAdClosed " + this.ad.toString());
        // Both callbacks run before isAdShowing is cleared and adListener is nulled, so they still
        // see the ad as showing and the listener still receives this close.
        if (callback != null)
            callback.onAdClosed(this.ad);
        if (ad.adListener != null)
            this.ad.adListener.onAdClosed(this.ad);
        ServerManager.getInstance().isAdShowing.set(false);
        // A raised showCount and status 5 make the next loadAd request a fresh ad under its
        // status-5 rule, with no wait.
        ad.showCount += 1;
        ad.adStatus = 5;
        // Clearing adListener stops later events for this ad from reaching whoever asked for the
        // finished show.
        ad.adListener = null;
        reloadAd();
    }

    @Override
    public void onAdLoadFailed(IronSourceError adError) {
        // Status 3 lets loadAd retry once more than 60 s have passed since loadStartTime.
        this.ad.adStatus = 3;
        String error = adError.getErrorCode() + ":" + adError.getErrorMessage();
        // errorMessage holds the "code:message" text of the failure.
        this.ad.errorMessage = error;
        this.ad.error = adError;
        if (callback != null)
            callback.onAdLoadFailed(this.ad);
        if (this.ad.adListener != null)
            this.ad.adListener.onAdLoadFailed(this.ad);
        AnalyticsEvents.logAdLoadFail(ad, error);
        AnalyticsEvents.logAdEventWithError(ad, "is_ad_load_fail", error);
        LogUtils.logError(
                "AdManager",
                adError.getErrorCode()
                        + " message:"
                        + adError.getErrorMessage()
                        + " "
                        + this.ad.toString());
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        // adInfo may be null; the log line then ends with an empty string.
        String data = adInfo != null ? adInfo.toString() : "";
        LogUtils.logError("AdManager", "onInterstitialAdOpened " + this.ad.toString() + "\n" + data);
        if (callback != null)
            callback.onAdOpened();
        if (this.ad.adListener != null)
            this.ad.adListener.onAdOpened();
        AnalyticsEvents.logAdShow(ad);
        AnalyticsEvents.logAdNamedEventPlain(ad, "is_ad_show");
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        String data = adInfo != null ? adInfo.toString() : "";
        String sourceName = adInfo != null ? adInfo.getAdNetwork() : "";
        // The substrings are tested top to bottom and the first match wins. A network name
        // containing "ironsource" yields "ironsource". A null adInfo or an unmatched name leaves
        // "none".
        String source = "none";
        if (sourceName.contains("vungle")) {
            source = "vungle";
        } else if (sourceName.contains("liftoff")) {
            source = "liftoff";
        } else if (sourceName.contains("adcolony")) {
            source = "adcolony";
        } else if (sourceName.contains("applovin")) {
            source = "applovin";
        } else if (sourceName.contains("chartboost")) {
            source = "chartboost";
        } else if (sourceName.contains("ironsource")) {
            source = "ironsource";
        } else if (sourceName.contains("facebook")) {
            source = "facebook";
        } else if (sourceName.contains("unity")) {
            source = "unity";
        } else if (sourceName.contains("inmobi")) {
            source = "inmobi";
        } else if (sourceName.contains("google") || sourceName.contains("admob")) {
            source = "admob";
        }
        LogUtils.logError("AdManager", "onInterstitialAdReady " + this.ad.toString() + "\n" + data);

        // State is written before any callback fires, so callbacks already see status 2 and the
        // new adInfo.
        ad.adInfo = adInfo;
        ad.adMediationType = source;
        ad.adStatus = 2;
        // loadEndTime is the moment the ad loaded. loadAd counts its 3600 s age limit from here.
        ad.loadEndTime = System.currentTimeMillis();
        // The calls go in this order: the load callback's onAdLoaded (which the manager uses to
        // notify AdManager), then adListener.onAdLoaded, then the load callback's onAdReady.
        if (callback != null) {
            callback.onAdLoaded();
        }
        if (this.ad.adListener != null)
            this.ad.adListener.onAdLoaded();
        if (callback != null) {
            callback.onAdReady();
        }
        AnalyticsEvents.logAdLoadSuccess(ad);
        AnalyticsEvents.logAdNamedEvent(ad, "is_ad_load_success");
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {
        // Only logged; the ad's status and isAdShowing change on close or show failure, not here.
        LogUtils.logError("AdManager", "onInterstitialAdShowSucceeded " + this.ad.toString());
    }

    @Override
    public void onAdShowFailed(IronSourceError adError, AdInfo adInfo) {
        LogUtils.logError("AdManager", "onAdFailedToShowFullScreenContent " + this.ad.toString() + " adError" + adError.getErrorMessage());

        // A show failure marks the ad 5 rather than 3, so the next loadAd replaces it at once
        // instead of waiting 60 s.
        ad.adInfo = adInfo;
        ad.error = adError;
        ad.showCount += 1;
        ad.adStatus = 5;
        String error = adError.getErrorCode() + ":" + adError.getErrorMessage();
        AnalyticsEvents.logAdShowFail(ad, error);
        AnalyticsEvents.logAdNamedEventWithError(ad, "is_ad_show_fail", error);
        if (callback != null) {
            callback.onAdShowFailed(this.ad);
        }
        if (ad.adListener != null)
            ad.adListener.onAdShowFailed(this.ad);
        ad.adListener = null;
        ServerManager.getInstance().isAdShowing.set(false);
        reloadAd();
    }

    private void reloadAd() {
        // A reload is requested only when isAutoConnect is false; otherwise nothing is requested
        // here and the ad stays at status 5.
        LogUtils.logError(
                "AdManager", "is isReadyDisconnect " + ServerManager.getInstance().isAutoConnect);
        if (!ServerManager.getInstance().isAutoConnect) {
            IronSourceAdManager.getInstance().reload();
        }
    }
}
