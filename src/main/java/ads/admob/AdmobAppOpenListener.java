/*
 * Handles the load result of an app-open ad for one AdHolder. On success it attaches a full-screen
 * callback that follows the ad through show, click, dismissal and show failure. Each stage sets
 * the holder's status (2 loaded, 3 load failed, 5 used), notifies the setListener callback and
 * then the holder's adListener, and logs to analytics. Dismissal and show failure both clear the
 * global isAdShowing flag and drop the holder's ad and adListener. Dismissal then reloads through
 * AdMobManager, while show failure calls AdManager's destroy instead.
 */
package ads.admob;

import app.util.AnalyticsEvents;
import app.log.LogUtils;
import ads.AdCallback;
import ads.AdManager;
import app.adconfig.ServerManager;
import app.tracking.AdClickTracker;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fenrivel.hulopro.SwanApplication;

public class AdmobAppOpenListener extends AppOpenAd.AppOpenAdLoadCallback {


    public AdHolder adHolder;
    public AdCallback listener;

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public AdmobAppOpenListener(AdHolder adHolder) {
        this.adHolder = adHolder;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        LogUtils.logError("AdmobAppOpenListener", "onAdLoaded " + adHolder.toString());

        if (SwanApplication.testMode) {
            LogUtils.logError("AdmobAppOpenListener", "onAdLoaded " + appOpenAd.getResponseInfo().toString());
        }

        // Derive the mediation network from the adapter class name, falling back to admob
        String medName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
        // A null adapter name becomes empty, so every contains check below fails and the type
        // stays admob.
        if (medName == null) {
            medName = "";
        }
        String adMedType = "admob";
        // Checks run in order and the first match wins. A name containing both vungle and liftoff
        // is tagged vungle, and facebook is tested before meta.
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
        // The ad is stored on the holder before the callbacks below run, so they can reach it from
        // there.
        adHolder.appOpenAd = appOpenAd;
        // Status 2 marks the holder as loaded. loadEndTime records the moment of loading, not a
        // deadline.
        adHolder.adStatus = 2;
        adHolder.loadEndTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded();
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onLoaded();
        }
        // onAppOpenAdLoaded goes only to the setListener callback, and only after both onLoaded
        // calls.
        if (listener != null) {
            listener.onAppOpenAdLoaded(appOpenAd);
        }

        AnalyticsEvents.logAdLoadSuccess(adHolder);
        AnalyticsEvents.logAdNamedEvent(adHolder, "admob_ad_load_success");

        // This callback is attached only after a successful load. It reads the listener field on
        // each event, so a later setListener call still reaches show events.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtils.logError("AdmobAppOpenListener", "onAdClicked " + adHolder.toString());
               // Clicks go only to AdClickTracker; neither callback nor analytics is told here.
               AdClickTracker.trackClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                LogUtils.logError("AdmobAppOpenListener", "onAdDismissedFullScreenContent " + adHolder.toString());

                if (listener != null) {
                    listener.onClosed(adHolder);
                }
                if (adHolder.adListener != null) {
                    adHolder.adListener.onClosed(adHolder);
                }

                // The holder ends with status 5 and with no ad or adListener before the reload is
                // requested.
                ServerManager.getInstance().isAdShowing.set(false);
                adHolder.showCount++;
                adHolder.adStatus = 5;
                // Dropping adListener after it has been notified keeps the next ad's events from
                // reaching this show's caller.
                adHolder.adListener = null;
                adHolder.appOpenAd = null;
                AdMobManager.getInstance().reload();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                LogUtils.logError("AdmobAppOpenListener", "onAdFailedToShowFullScreenContent " + adHolder.toString() + " adError" + adError.getMessage());

                // Unlike dismissal, a show failure stores the error and logs analytics before
                // telling the callbacks, and it keeps adListener until both have been notified.
                adHolder.adError = adError;
                adHolder.showCount++;
                adHolder.adStatus = 5;
                adHolder.appOpenAd = null;

                String errInfo = adError.getCode() + ":" + adError.getMessage();
                AnalyticsEvents.logAdShowFail(adHolder, errInfo);
                AnalyticsEvents.logAdNamedEventWithError(adHolder, "admob_ad_show_fail", errInfo);

                if (listener != null) {
                    listener.onShowFailed(adHolder);
                }
                if (adHolder.adListener != null) {
                    adHolder.adListener.onShowFailed(adHolder);
                }
                adHolder.adListener = null;

                ServerManager.getInstance().isAdShowing.set(false);
                // No reload is requested on this path; AdManager's destroy runs after the flag is
                // cleared.
                AdManager.getInstance().destroy();

            }

            @Override
            public void onAdImpression() {
                // An impression is only logged. Show analytics fire in onAdShowedFullScreenContent
                // and showCount rises on dismissal or show failure.
                super.onAdImpression();
                LogUtils.logError("AdmobAppOpenListener", "onAdImpression " + adHolder.toString());

            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                LogUtils.logError("AdmobAppOpenListener", "onAdShowedFullScreenContent " + adHolder.toString());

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
        // Status 3 marks a load failure, the error text goes into errorMessage and the error object
        // into loadAdError. Both callbacks are told before analytics runs.
        adHolder.adStatus = 3;
        // errorMessage takes the code:message form, the same text sent to analytics: code 3 with
        // message M gives 3:M. No failTime is recorded.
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

        LogUtils.logError("AdmobAppOpenListener", loadAdError.getMessage() + " " + adHolder.toString());
    }
}
