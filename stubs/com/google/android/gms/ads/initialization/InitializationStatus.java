// Stand-in for Google Mobile Ads' init status (the SDK is not served here): only what the app calls.
package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

public class InitializationStatus {
    /** No mediation adapters in this stand-in. */
    public Map<String, Object> getAdapterStatusMap() {
        return new HashMap<>();
    }
}
