package ads;

import app.ad.AdBaseView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * 广告回调. The AdMob listeners report with the short names (onLoaded, onClosed …), the screens
 * and IronSource with the long ones (onAdLoaded, onAdClosed …); each short name hands on to its
 * long name, and onAdClosed / onAdShowFail to onAdDismissed / onAdShowFailed, so an override of
 * any of them hears the event.
 */
public class AdCallback {

    public void onLoaded() {
        onAdLoaded();
    }

    public void onShown() {
        onAdShown();
    }

    public void onOpened() {
        onAdOpened();
    }

    public void onClicked() {
        onAdClicked();
    }

    public void onClosed(AdBaseView adView) {
        onAdClosed(adView);
    }

    public void onLoadFailed(AdBaseView adView) {
        onAdLoadFailed(adView);
    }

    public void onShowFailed(AdBaseView adView) {
        onAdShowFailed(adView);
    }

    public void onAdLoaded() {
    }

    public void onAdShown() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdReady() {
    }

    public void onAdClosed(AdBaseView adView) {
        onAdDismissed(adView);
    }

    public void onAdDismissed(AdBaseView adView) {
    }

    public void onAdLoadFailed(AdBaseView adView) {
    }

    public void onAdShowFail(AdBaseView adView) {
        onAdShowFailed(adView);
    }

    public void onAdShowFailed(AdBaseView adView) {
    }

    public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
    }

    public void onRewardedAdLoaded(RewardedAd rewardedAd) {
    }

    public void onNativeAdReady(NativeAd nativeAd) {
    }
}
