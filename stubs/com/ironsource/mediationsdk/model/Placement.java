// Stand-in for IronSource' placement (the SDK is not served here): only what the app calls.
package com.ironsource.mediationsdk.model;

public class Placement {
    public final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
