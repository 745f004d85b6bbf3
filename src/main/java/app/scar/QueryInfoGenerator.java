package app.scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import ads.admob.AdMobManager;
import app.ad.AdBaseView;

/**
 * Generates SCAR query info for an ad unit.
 */
public abstract class QueryInfoGenerator {

    public abstract void generate(Context context, String adUnitId, UnityAdFormat format, DispatchGroup dispatchGroup, QueryInfoResults results);

    public abstract void generateDefault(Context context, UnityAdFormat format, DispatchGroup dispatchGroup, QueryInfoResults results);

    /**
     * The AdMob unit of the format's ad type (banner 0, rewarded 3, else interstitial 2), or "".
     */
    public String getAdKey(UnityAdFormat format) {
        int adType = format == UnityAdFormat.BANNER ? 0 : format == UnityAdFormat.REWARDED ? 3 : 2;
        for (AdBaseView unit : AdMobManager.getInstance().units) {
            if (unit.adType == adType) {
                return unit.adTag;
            }
        }
        return "";
    }
}
