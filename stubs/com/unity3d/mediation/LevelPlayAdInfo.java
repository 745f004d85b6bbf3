// Stand-in for Unity LevelPlay's ad info (the SDK is not served here): only what the app calls.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
}
