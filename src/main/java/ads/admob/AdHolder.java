/*
 * Carries the ad SDK objects for one ad slot on top of inherited base-view state. The listeners
 * store a loaded ad in its format's field, and the last show or load failure in adError or
 * loadAdError.
 */
package ads.admob;

import app.ad.AdBaseView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdHolder extends AdBaseView {


    public AdView adView;
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public AppOpenAd appOpenAd;
    public AdError adError;
    public LoadAdError loadAdError;

}
