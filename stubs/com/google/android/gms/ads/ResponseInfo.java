// Stand-in for Google Mobile Ads' response info (the SDK is not served here): only what the app calls.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Ads of this stand-in come from no mediation adapter. */
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adUnitId=" + adUnitId + "}";
    }
}
