/*
 * Handles the load result of an interstitial ad for one AdHolder. On success it attaches a
 * full-screen callback covering click, show, dismissal and show failure. Each stage sets the
 * holder's status (2 loaded, 3 load failed, 5 used), notifies the setListener callback and then
 * the holder's adListener, and reports to analytics. After dismissal or show failure, the global
 * isAdShowing flag is cleared and the holder's interstitial is dropped. reloadUnlessAutoConnect
 * then decides whether AdMobManager loads a new one.
 */
package ads.admob;

import app.util.AnalyticsEvents;
import app.log.LogUtils;
import ads.AdCallback;
import app.adconfig.ServerManager;
import app.tracking.AdClickTracker;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fenrivel.hulopro.SwanApplication;

public class AdmobInterstitialListener extends InterstitialAdLoadCallback {

    public AdHolder adHolder;
    public AdCallback listener;

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public AdmobInterstitialListener(AdHolder adHolder) {
        this.adHolder = adHolder;
    }

    /**
     * Logs ServerManager's isAutoConnect flag on every call and reloads only while that flag is
     * false. Both closing paths below share this one rule.
     */
    private void reloadUnlessAutoConnect() {
        LogUtils.logError("AdManager", "admob isReadyDisconnect " + ServerManager.getInstance().isAutoConnect);
        if (!ServerManager.getInstance().isAutoConnect) {
            AdMobManager.getInstance().reload();
        }
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        LogUtils.logError("AdFullListenerEx", "onAdLoaded " + adHolder.toString());
        if (SwanApplication.testMode) {
            LogUtils.logError("AdFullListenerEx", "onAdLoaded " + interstitialAd.getResponseInfo().toString());
        }

        // Derive the mediation network from the adapter class name, falling back to admob
        String medName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
        // A null adapter name becomes empty, so no contains check matches and the type stays
        // admob.
        if (medName == null) {
            medName = "";
        }
        String adMedType = "admob";
        // The first match wins. facebook is tested before meta, so a name containing both is
        // tagged facebook; a name matching nothing stays admob.
        if (medName.contains("vungle")) {
            adMedType = "vungle";
        } else if (medName.contains("liftoff")) {
            adMedType = "liftoff";
        } else if (medName.contains("adcolony")) {
            adMedType = "adcolony";
        } else if (medName.contains("applovin")) {
            adMedType = "applovin";
        } else if (medName.contains("chartboost")) {
            adMedType = "chartboost";
        } else if (medName.contains("ironsource")) {
            adMedType = "ironsource";
        } else if (medName.contains("facebook")) {
            adMedType = "facebook";
        } else if (medName.contains("meta")) {
            adMedType = "meta";
        } else if (medName.contains("unity")) {
            adMedType = "unity";
        } else if (medName.contains("inmobi")) {
            adMedType = "inmobi";
        }

        adHolder.adMediationType = adMedType;
        // Stored before the callbacks run, so they can reach the ad through the holder.
        adHolder.interstitialAd = interstitialAd;
        // Status 2 means loaded. loadEndTime holds the load moment, not a deadline.
        adHolder.adStatus = 2;
        adHolder.loadEndTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded();
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onLoaded();
        }
        // onInterstitialAdLoaded goes only to the setListener callback, after both onLoaded calls
        // have run.
        if (listener != null) {
            listener.onInterstitialAdLoaded(interstitialAd);
        }

        AnalyticsEvents.logAdLoadSuccess(adHolder);
        AnalyticsEvents.logAdNamedEvent(adHolder, "admob_ad_load_success");

        // Attached only on a successful load. The listener field is read on each event, so a later
        // setListener call still reaches show events.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtils.logError("AdFullListenerEx", "onAdClicked " + adHolder.toString());
               // Clicks are counted only by AdClickTracker, without callbacks or analytics.
               AdClickTracker.trackClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                LogUtils.logError("AdFullListenerEx", "onAdDismissedFullScreenContent " + adHolder.toString());

                if (listener != null) {
                    listener.onClosed(adHolder);
                }
                if (adHolder.adListener != null) {
                    adHolder.adListener.onClosed(adHolder);
                }

                // The holder is reset to status 5 without its ad before the reload check, so any
                // reload that runs starts from an emptied holder.
                ServerManager.getInstance().isAdShowing.set(false);
                adHolder.showCount++;
                adHolder.adStatus = 5;
                // adListener is dropped only after it has been notified, so the next ad's events
                // do not reach this show's caller.
                adHolder.adListener = null;
                adHolder.interstitialAd = null;
                reloadUnlessAutoConnect();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                LogUtils.logError("AdFullListenerEx", "onAdFailedToShowFullScreenContent " + adHolder.toString() + " adError" + adError.getMessage());

                // Error storage and analytics come before the callbacks here. Unlike the app-open
                // listener, a show failure also ends in the reload check rather than a destroy.
                adHolder.adError = adError;
                adHolder.showCount++;
                adHolder.adStatus = 5;
                adHolder.interstitialAd = null;

                String errInfo = adError.getCode() + ":" + adError.getMessage();
                AnalyticsEvents.logAdShowFail(adHolder, errInfo);
                AnalyticsEvents.logAdNamedEventWithError(adHolder, "admob_ad_show_fail", errInfo);

                if (listener != null) {
                    listener.onShowFailed(adHolder);
                }
                if (adHolder.adListener != null) {
                    adHolder.adListener.onShowFailed(adHolder);
                }
                // Cleared only after both callbacks have run, so onShowFailed still reaches the
                // holder's adListener.
                adHolder.adListener = null;

                ServerManager.getInstance().isAdShowing.set(false);
                reloadUnlessAutoConnect();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtils.logError("AdFullListenerEx", "onAdImpression " + adHolder.toString());

            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                LogUtils.logError("AdFullListenerEx", "onAdShowedFullScreenContent " + adHolder.toString());

                if (listener != null) {
                    listener.onShown();
                }
                if (adHolder.adListener != null) {
                    adHolder.adListener.onShown();
                }

                AnalyticsEvents.logAdShow(adHolder);
                AnalyticsEvents.logAdNamedEventPlain(adHolder, "admob_ad_show");
            }
        });
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // A load failure records status 3, keeps the error text in errorMessage and the error object
        // in loadAdError. Both callbacks are told before analytics runs.
        adHolder.adStatus = 3;
        // errorMessage uses code:message, the same text sent to analytics: code 3 with message M
        // gives 3:M. No failTime is set here.
        String errInfo = loadAdError.getCode() + ":" + loadAdError.getMessage();
        adHolder.errorMessage = errInfo;

        adHolder.loadAdError = loadAdError;

        if (listener != null) {
            listener.onLoadFailed(adHolder);
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onLoadFailed(adHolder);
        }

        AnalyticsEvents.logAdLoadFail(adHolder, errInfo);
        AnalyticsEvents.logAdEventWithError(adHolder, "admob_ad_load_fail", errInfo);

        LogUtils.logError("AdFullListenerEx", loadAdError.getMessage() + " " + adHolder.toString());
    }
}
