/*
 * Produces query info for Unity SCAR ads through the Google Mobile Ads QueryInfo API. generate
 * takes an AdRequest from the injected AdRequestFactory, maps the Unity format to an AdMob
 * AdFormat and leaves delivery to QueryInfoCallback. generateDefault only chooses the ad unit id
 * and then takes the same path.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import app.admob.AdRequestFactory;
import app.scar.QueryInfoResults;
import app.scar.QueryInfoMetadata;
import app.scar.QueryInfoGenerator;

public class ScarQueryProvider extends QueryInfoGenerator {
    /**
     * Asked for an AdRequest on every generate call, so request settings come from this factory.
     */
    private AdRequestFactory requestFactory;

    public ScarQueryProvider(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * The dispatchGroup and results are wrapped in a QueryInfoMetadata, and that is handed to the
     * callback along with the ad unit id. QueryInfo.generate reports its result to that callback.
     */
    @Override
    public void generate(Context context, String adUnitId, final UnityAdFormat format, final com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, final QueryInfoResults results) {
        AdRequest adRequest = requestFactory.buildAdRequest();
        QueryInfoCallback callback = new QueryInfoCallback(adUnitId, new QueryInfoMetadata(dispatchGroup, results));
        QueryInfo.generate(context, toAdFormat(format), adRequest, callback);
    }

    @Override
    public void generateDefault(Context context, UnityAdFormat format, com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, QueryInfoResults results) {
        // The ad unit id comes from getAdKey for this format, and results still arrive through the
        // callback that generate sets up.
        generate(context, getAdKey(format), format, dispatchGroup, results);
    }

    public AdFormat toAdFormat(UnityAdFormat unityAd) {
        // Only BANNER and REWARDED map to their own formats. Every other Unity format falls to the
        // default branch and becomes AdFormat.INTERSTITIAL.
        switch (unityAd) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}
