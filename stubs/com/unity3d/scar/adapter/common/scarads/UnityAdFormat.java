// Stand-in for Unity SCAR's ad format (the adapter is not served here): only what the app calls.
package com.unity3d.scar.adapter.common.scarads;

public enum UnityAdFormat {
    BANNER, REWARDED, INTERSTITIAL
}
