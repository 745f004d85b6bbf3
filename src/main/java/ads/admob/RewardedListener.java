/*
 * Handles the load and show lifecycle of one rewarded holder. On a successful load it labels the
 * mediation network, stores the ad, sets status 2, notifies both callbacks and attaches a
 * full-screen callback. After dismissal or a failed show it marks the holder for reload, and on a
 * load failure it records the error with status 3.
 */
package ads.admob;

import ads.AdCallback;
import ads.AdManager;

import app.log.LogUtils;
import app.util.AnalyticsEvents;
import app.adconfig.ServerManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fenrivel.hulopro.SwanApplication;

import app.tracking.AdClickTracker;

public class RewardedListener extends RewardedAdLoadCallback {

    public AdHolder adItem;
    /**
     * This callback is set through setCallback and is notified alongside the holder's own
     * adListener, which showWithTags attaches.
     */
    public AdCallback callback;

    public RewardedListener(AdHolder adItem) {
        this.adItem = adItem;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        LogUtils.logError("RewardListener", "onAdLoaded " + adItem.toString());
        if (SwanApplication.testMode) {
            LogUtils.logError("RewardListener", "onAdLoaded " + rewardedAd.getResponseInfo().toString());
        }

        // The mediation adapter class name is reduced to a short network label. A null name is
        // treated as empty.
        String platformName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        if (platformName == null) {
            platformName = "";
        }

        // The substring checks run in order and the first match wins. A name matching none of
        // them, including an empty one, becomes admob. getAdFromSources compares this label
        // against its exclusion list.
        if (platformName.contains("vungle")) {
            platformName = "vungle";
        } else if (platformName.contains("liftoff")) {
            platformName = "liftoff";
        } else if (platformName.contains("adcolony")) {
            platformName = "adcolony";
        } else if (platformName.contains("applovin")) {
            platformName = "applovin";
        } else if (platformName.contains("chartboost")) {
            platformName = "chartboost";
        } else if (platformName.contains("ironsource")) {
            platformName = "ironsource";
        } else if (platformName.contains("facebook")) {
            platformName = "facebook";
        } else if (platformName.contains("meta")) {
            platformName = "meta";
        } else if (platformName.contains("unity")) {
            platformName = "unity";
        } else if (platformName.contains("inmobi")) {
            platformName = "inmobi";
        } else {
            platformName = "admob";
        }
        adItem.adMediationType = platformName;

        adItem.rewardedAd = rewardedAd;
        adItem.adStatus = 2;

        // loadAd measures the 3600 s age limit from this moment.
        adItem.loadEndTime = System.currentTimeMillis();

        // The order is this callback's onAdLoaded, then the holder listener's onAdLoaded, then
        // onRewardedAdLoaded with the ad itself.
        if (callback != null) {
            callback.onAdLoaded();
        }

        if (adItem.adListener != null) {
            adItem.adListener.onAdLoaded();
        }

        if (callback != null) {
            callback.onRewardedAdLoaded(rewardedAd);
        }
        AnalyticsEvents.logAdLoadSuccess(adItem);
        AnalyticsEvents.logAdNamedEvent(adItem, "admob_ad_load_success");

        // The full-screen callback is attached at load time, so the dismiss and failure handlers
        // below are already in place when showWithTags later shows the ad.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                LogUtils.logError("RewardListener", "onAdDismissedFullScreenContent " + adItem.toString());
                if (callback != null) {
                    callback.onAdClosed(adItem);
                }
                if (adItem.adListener != null) {
                    adItem.adListener.onAdClosed(adItem);
                }

                ServerManager.getInstance().isAdShowing.set(false);

                // A nonzero showCount and status 5 both make loadAd reload this holder. Clearing
                // rewardedAd keeps showWithTags from showing it again.
                adItem.showCount += 1;
                adItem.adStatus = 5;
                adItem.adListener = null;
                adItem.rewardedAd = null;
                // loadAds is called right after the holder is marked, so the dismissed unit is
                // requested again at once.
                AdMobManager.getInstance().loadAds();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                LogUtils.logError("RewardListener", "onAdFailedToShowFullScreenContent " + adItem.toString() + " adError" + adError.getMessage());
                // A failed show marks the holder the same way a dismissal does, except that the
                // adError is kept. The handler then destroys the shared AdManager instead of
                // reloading.
                adItem.adError = adError;
                adItem.showCount += 1;
                adItem.adStatus = 5;
                adItem.rewardedAd = null;
                String errorText = "" + adError.getCode() + ":" + adError.getMessage();
                AnalyticsEvents.logAdShowFail(adItem, errorText);
                AnalyticsEvents.logAdNamedEventWithError(adItem, "admob_ad_show_fail", errorText);
                if (callback != null) {
                    callback.onAdShowFail(adItem);
                }
                if (adItem.adListener != null) {
                    adItem.adListener.onAdShowFail(adItem);
                }

                adItem.adListener = null;

                ServerManager.getInstance().isAdShowing.set(false);
                AdManager.getInstance().destroy();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                LogUtils.logError("RewardListener", "onAdShowedFullScreenContent " + adItem.toString());
                if (callback != null) {
                    callback.onAdShown();
                }
                if (adItem.adListener != null) {
                    adItem.adListener.onAdShown();
                }
                AnalyticsEvents.logAdShow(adItem);
                AnalyticsEvents.logAdNamedEventPlain(adItem, "admob_ad_show");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtils.logError("RewardListener", "onAdImpression " + adItem.toString());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtils.logError("RewardListener", "onAdClicked " + adItem.toString());
                // Each click is passed to AdClickTracker in addition to being logged.
                AdClickTracker.trackClick();
            }
        });

    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Status 3 lets loadAd retry once 30 s have passed since the load started. The error text
        // is kept in errorMessage.
        adItem.adStatus = 3;
        String errorText = "" + loadAdError.getCode() + ":" + loadAdError.getMessage();
        adItem.errorMessage = errorText;
        AnalyticsEvents.logAdLoadFail(adItem, errorText);
        AnalyticsEvents.logAdEventWithError(adItem, "admob_ad_load_fail", errorText);
        LogUtils.logError("RewardListener", loadAdError.getMessage() + " " + adItem.toString());
    }
}
