package ads;

import java.util.List;

import ads.admob.AdHolder;
import ads.admob.AdMobManager;
import app.ad.AdBaseView;

/**
 * Keeps the native units (adType 1) of the AdMob list and loads them through AdMobManager.
 */
public class NativeAdProvider extends AdHandler {
    private static NativeAdProvider instance;

    private NativeAdProvider() {
        platformName = "native";
    }

    public static NativeAdProvider getInstance() {
        if (instance == null) {
            instance = new NativeAdProvider();
        }
        return instance;
    }

    /**
     * Replaces the native copies with fresh ones from the given units and loads them.
     */
    public void loadAds(List<AdBaseView> data) {
        normalAds.clear();
        if (data != null) {
            for (AdBaseView unit : data) {
                if (unit.adType == 1) {
                    AdHolder ad = new AdHolder();
                    ad.adType = unit.adType;
                    ad.level = unit.level;
                    ad.adTag = unit.adTag;
                    ad.adName = "native:" + unit.adName;
                    ad.adSlot = "n";
                    normalAds.add(ad);
                }
            }
        }
        for (int i = 0; i < normalAds.size(); i++) {
            AdMobManager.getInstance().loadAd(getContext(), normalAds.get(i));
        }
    }

    /**
     * Drops the native ads held.
     */
    public void release() {
        normalAds.clear();
    }
}
