/*
 * Stores each successful query-info generation in the shared results map, under the ad unit it was
 * made for.
 */
package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.scar.QueryInfoMetadata;

/**
 * Hands the generated query info of an ad unit to its receiver.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private final String adUnitId;
    private final QueryInfoMetadata metadata;

    public QueryInfoCallback(String adUnitId, QueryInfoMetadata metadata) {
        this.adUnitId = adUnitId;
        this.metadata = metadata;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // A later success for the same unit id replaces the earlier entry.
        metadata.results.queries.put(adUnitId, queryInfo);
    }
}
