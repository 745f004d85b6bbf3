// Stand-in for Google Mobile Ads' ad format (the SDK is not served here): only what the app calls.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, REWARDED, INTERSTITIAL
}
