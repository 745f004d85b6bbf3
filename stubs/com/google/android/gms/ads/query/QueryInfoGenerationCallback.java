// Stand-in for Google Mobile Ads' query info callback (the SDK is not served here): only what the app calls.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
