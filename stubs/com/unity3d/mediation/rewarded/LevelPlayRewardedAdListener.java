// Stand-in for Unity LevelPlay's rewarded ad listener (the SDK is not served here): only what the app calls.
package com.unity3d.mediation.rewarded;

public interface LevelPlayRewardedAdListener {
}
