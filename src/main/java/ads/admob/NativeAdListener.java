/*
 * Receives native ads from the AdLoader built in AdMobManager.loadAd, passes each one to the
 * optional callback and stores it on the holder.
 */
package ads.admob;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdListener extends AdmobAdListener implements NativeAd.OnNativeAdLoadedListener {

    public NativeAdListener(AdHolder adItem) {
        super(adItem);
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (listener != null) {
            listener.onNativeAdReady(nativeAd);
        }
        adHolder.nativeAd = nativeAd;
    }

}
