// Stand-in for IronSource' LevelPlay SDK (the SDK is not served here): init completes, a load makes
// an ad ready, a show reports opened and then closed; each answer comes after a main-looper post.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO, BANNER
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static boolean interstitialReady;
    private static boolean rewardedReady;

    public static void init(Context context, String appKey, final InitializationListener listener, AD_UNIT... units) {
        handler.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadInterstitial() {
        // Every load succeeds in this stub and onAdLoadFailed is never called, while the real SDK
        // reports a failed load, for example when no ad is filled.
        handler.post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onAdReady(new AdInfo("ironsource"));
            }
        });
    }

    public static void loadRewardedVideo() {
        // As with interstitials, a rewarded load always ends ready here and never reports a load
        // failure.
        handler.post(() -> {
            rewardedReady = true;
            if (rewardedListener != null) {
                rewardedListener.onAdReady(new AdInfo("ironsource"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void showInterstitial(String placementName) {
        final LevelPlayInterstitialListener listener = interstitialListener;
        final AdInfo info = new AdInfo("ironsource");
        if (!interstitialReady) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(new IronSourceError(509, "No ads to show"), info);
                }
            });
            return;
        }
        interstitialReady = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened(info);
                listener.onAdShowSucceeded(info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed(info);
            }
        });
    }

    public static void showRewardedVideo(final String placementName) {
        final LevelPlayRewardedVideoManualListener listener = rewardedListener;
        final AdInfo info = new AdInfo("ironsource");
        if (!rewardedReady) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(new IronSourceError(509, "No ads to show"), info);
                }
            });
            return;
        }
        rewardedReady = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened(info);
                listener.onAdRewarded(new Placement(placementName), info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed(info);
            }
        });
    }
}
