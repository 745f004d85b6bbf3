package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.scar.CountryInfo;

/**
 * Hands the generated query info of an ad unit to its receiver.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private final String adUnitId;
    private final CountryInfo info;

    public QueryInfoCallback(String adUnitId, CountryInfo info) {
        this.adUnitId = adUnitId;
        this.info = info;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        info.adLoader.queries.put(adUnitId, queryInfo);
    }
}
