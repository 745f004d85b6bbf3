/*
 * Relays banner-style AdListener events for one AdHolder to two optional callbacks: the one given
 * to setListener, then the holder's own adListener, each null-checked first. Load results update
 * the holder's adStatus (2 loaded, 3 failed), its timestamps and its error fields before either
 * callback runs. Clicks, impressions and load outcomes also go to analytics. For adType 2, a close
 * clears the global ad-showing flag, counts a show and asks AdMobManager to reload.
 */
package ads.admob;

import app.util.AnalyticsEvents;
import app.log.LogUtils;
import ads.AdCallback;
import app.adconfig.ServerManager;
import app.tracking.AdClickTracker;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdmobAdListener extends AdListener {

    public AdHolder adHolder;
    public AdCallback listener;

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Every callback below reads and changes this shared holder. setListener may be called after
     * construction, because listener is read only when an event arrives.
     */
    public AdmobAdListener(AdHolder adHolder) {
        this.adHolder = adHolder;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        LogUtils.logError("MyAdListener", "onAdClicked " + adHolder.toString());

        if (listener != null) {
            listener.onClicked();
        }

        if (adHolder.adListener != null) {
            adHolder.adListener.onClicked();
        }

        AdClickTracker.trackClick();
        AnalyticsEvents.logAdClick(adHolder);
        AnalyticsEvents.logAdEvent(adHolder, "admob_ad_click");

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtils.logError("MyAdListener", "onAdClosed " + adHolder.toString());

        if (listener != null) {
            listener.onClosed(adHolder);
        }

        // Only adType 2 forwards the close to the holder's adListener, while the setListener
        // callback above hears every close. Clearing isAdShowing here lets the next ad be shown.
        if (adHolder.adType == 2) {
            if (adHolder.adListener != null) {
                adHolder.adListener.onClosed(adHolder);
            }
            ServerManager.getInstance().isAdShowing.set(false);
        }

        // showCount is also incremented on impression, so for type 2 it counts events, not time.
        if (adHolder.adType == 2) {
            adHolder.showCount++;
            AdMobManager.getInstance().reload();
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        LogUtils.logError("MyAdListener", adHolder.adName + " onAdFailedToLoad" + adError.toString());
        // A failure records status 3 and stores the failure time in failTime. Code 3 with message
        // M gives "3 M" in errorMessage but "3:M" in errInfo below.
        adHolder.adStatus = 3;
        adHolder.failTime = System.currentTimeMillis();
        adHolder.errorMessage = adError.getCode() + " " + adError.getMessage();
        adHolder.loadAdError = adError;

        if (listener != null) {
            listener.onLoadFailed(adHolder);
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onLoadFailed(adHolder);
        }

        String errInfo = adError.getCode() + ":" + adError.getMessage();
        AnalyticsEvents.logAdLoadFail(adHolder, errInfo);
        AnalyticsEvents.logAdEventWithError(adHolder, "admob_ad_load_fail", errInfo);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        LogUtils.logError("MyAdListener", "onAdImpression " + adHolder.toString());

        if (listener != null) {
            listener.onShown();
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onShown();
        }
        // showCount rises only after both callbacks have run, so a callback that reads it during
        // onShown sees the count before this impression.
        adHolder.showCount++;

        AnalyticsEvents.logAdShow(adHolder);
        AnalyticsEvents.logAdNamedEventPlain(adHolder, "admob_ad_show");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        LogUtils.logError("MyAdListener", "onAdLoaded " + adHolder.toString());
        // Status and loadEndTime are set before any callback runs, so a callback already finds the
        // holder marked loaded.
        adHolder.adStatus = 2;
        adHolder.loadEndTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded();
        }
        if (adHolder.adListener != null) {
            adHolder.adListener.onLoaded();
        }

        AnalyticsEvents.logAdLoadSuccess(adHolder);
        AnalyticsEvents.logAdNamedEvent(adHolder, "admob_ad_load_success");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        // Unlike the other events, an open changes no holder state and is not sent to analytics.
        LogUtils.logError("MyAdListener", "onAdOpened");

        if (listener != null) {
            listener.onOpened();
        }

        if (adHolder.adListener != null) {
            adHolder.adListener.onOpened();
        }
    }
}
