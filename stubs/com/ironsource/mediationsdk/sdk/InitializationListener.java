// Stand-in for IronSource' init listener (the SDK is not served here): only what the app calls.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
