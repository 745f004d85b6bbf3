package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import app.admob.AdRequestFactory;
import app.scar.AdLoader2;
import app.scar.CountryInfo;
import app.scar.DnsSourceTracker;

public class ScarQueryProvider extends DnsSourceTracker {
    private AdRequestFactory requestFactory;

    public ScarQueryProvider(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * The listener and adLoader are wrapped in a CountryInfo, and that is handed to the callback
     * along with the ad unit id. QueryInfo.generate reports its result to that callback.
     */
    @Override
    public void generate(Context context, String adUnitId, final UnityAdFormat format, final com.unity3d.scar.adapter.common.DispatchGroup listener, final AdLoader2 adLoader) {
        AdRequest adRequest = requestFactory.buildAdRequest();
        QueryInfoCallback callback = new QueryInfoCallback(adUnitId, new CountryInfo(listener, adLoader));
        QueryInfo.generate(context, toAdFormat(format), adRequest, callback);
    }

    @Override
    public void generateDefault(Context context, UnityAdFormat format, com.unity3d.scar.adapter.common.DispatchGroup listener, AdLoader2 adLoader) {
        // getAdKey(format) supplies the ad unit id when the caller gives none.
        generate(context, getAdKey(format), format, listener, adLoader);
    }

    public AdFormat toAdFormat(UnityAdFormat unityAd) {
        switch (unityAd) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            // Every format other than BANNER or REWARDED, including any added to UnityAdFormat
            // later, maps to INTERSTITIAL.
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}
