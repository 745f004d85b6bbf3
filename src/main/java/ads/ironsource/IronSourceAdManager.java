/*
 * A singleton handler for the IronSource platform that builds ad unit lists, starts the SDK, and
 * loads and shows interstitial and rewarded ads. initAdData fills units from the caller or from
 * built-in defaults and derives the normalAds and vpnAds copies from them. loadAd decides from
 * adStatus and timestamps whether a unit needs a new request; if it does, it attaches a fresh
 * InterstitialListener or RewardedListener, which later writes the status back. initSdk registers
 * RewardedDispatcher, the path by which rewarded events reach a RewardedListener. showAdInternal
 * sets the isAdShowing flag that the listeners clear.
 */
package ads.ironsource;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdCallback;
import ads.AdHandler;
import ads.AdManager;
import ads.admob.AdEventListener;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;
import app.log.LogUtils;
import app.util.AnalyticsEvents;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.ArrayList;
import java.util.List;

public class IronSourceAdManager
        extends AdHandler {
    /**
     * Created lazily by getInstance, with no synchronization.
     */
    private static IronSourceAdManager instance;

    private IronSourceAdManager() {
        // platformName is the value initSdk passes to listener.trackEvent.
        platformName = "ironsource";
    }
    public static IronSourceAdManager getInstance() {
        if (instance == null)
            instance = new IronSourceAdManager();
        return instance;
    }

    @Override
    public void initAdData(List<AdBaseView> inputUnits) {

        units.clear();
        // A non-empty input list replaces units. A null or empty list falls back to one default
        // interstitial unit (type 2), plus one rewarded unit (type 3) if any of the three reward
        // flags is set.
        if (inputUnits != null && inputUnits.size() > 0) {
            // A copy, so the clear() at the start of the next call leaves the caller's list alone.
            units = new ArrayList<>(inputUnits);
        } else {
            IronSourceAd adView = new IronSourceAd();
            adView.adType = 2;
            adView.adName = "ironsource插屏广告high-2";
            adView.adTag = "6402629";
            adView.level = 27;
            units.add(adView);
            if (ServerManager.getInstance().isRewardEnabled()
                    || ServerManager.getInstance().isRewardAvailable()
                    || ServerManager.getInstance().isRewardRequired()) {
                adView = new IronSourceAd();
                adView.adType = 3;
                adView.adName = "ironsource视频激励";
                adView.adTag = "6402625";
                adView.level = 29;
                units.add(adView);
            }
        }
        LogUtils.logError(IronSourceAdManager.class.getSimpleName(), "初始化ironsource广告数据");
        // normal
        normalAds.clear();
        for (int i = 0; i < units.size(); i++) {
            AdBaseView unit = units.get(i);
            IronSourceAd adView = new IronSourceAd();
            adView.adType = unit.adType;
            adView.level = unit.level;
            adView.adTag = unit.adTag;
            adView.adName = "normal:" + unit.adName;
            adView.adSlot = "n";
            adView.adSubtype = 3;
            normalAds.add(adView);
        }
        // vpn
        vpnAds.clear();
        for (int i = 0; i < units.size(); i++) {
            AdBaseView unit = units.get(i);
            IronSourceAd adView = new IronSourceAd();
            adView.adType = unit.adType;
            adView.level = unit.level;
            adView.adTag = unit.adTag;
            adView.adName = "vpn:" + unit.adName;
            adView.adSlot = "v";
            adView.adSubtype = 3;
            vpnAds.add(adView);
        }
    }

    @Override
    public void loadAd(Context context, AdBaseView adView) {
        {
            boolean shouldLoad = false;
            String loadReason = "";
            // status: 0 empty, 1 loading, 2 loaded, 3 failed, 4 used, 5 destroyed
            int status = adView.adStatus;
            // Durations are whole seconds from integer division: 60999 ms gives 60 and waits,
            // while 61000 ms gives 61 and loads.
            if (status == 0 || status == 3) {
                long duration = (System.currentTimeMillis() - adView.loadStartTime) / 1000;
                if (duration > 60) {
                    loadReason = "空/失败广告超过15秒"
                            + ", status: " + adView.adStatus;
                    shouldLoad = true;
                }
            } else if (status == 2) {
                // showCount > 0 means this ad has already been shown, so it is replaced no matter
                // how old it is.
                if (adView.showCount > 0) {
                    loadReason = "已展示重新获取广告";
                    shouldLoad = true;
                } else {
                    long duration = (System.currentTimeMillis() - adView.loadEndTime) / 1000;
                    // Both branches use the same 3600 s limit; only the branch for non-zero types
                    // records a reason.
                    if (adView.adType == 0) {
                        if (duration > 3600) {
                            shouldLoad = true;
                        }
                    } else {
                        if (duration > 3600) {
                            loadReason = "非横幅广告获取成功后超过50分";
                            shouldLoad = true;
                        }
                    }
                }
            } else if (status == 4) {
                // Status 4 and status 5 always reload, with no time check.
                loadReason = "广告已经使用过，重新获取";
                shouldLoad = true;
            } else if (status == 5) {
                loadReason = "广告已销毁过，重新获取";
                shouldLoad = true;
            } else if (status == 1) {
                // A request still loading after more than 120 s is issued again; for example, a
                // loadStartTime 150 s ago qualifies.
                long duration = (System.currentTimeMillis() - adView.loadStartTime) / 1000;
                if (duration > 120) {
                    loadReason = "loading 超过2分钟则重新加载, status: " + adView.adStatus;
                    shouldLoad = true;
                }
            }
            if (shouldLoad) {
                // These are reset before the type and context checks below. If the context is not
                // an AppCompatActivity, no request goes out but loadStartTime is still renewed, so
                // for status 0 or 3 the next retry waits another 60 s.
                adView.showCount = 0;
                adView.loadStartTime = System.currentTimeMillis();
                LogUtils.logError(
                        IronSourceAdManager.class.getSimpleName(),
                        "ready to load " + adView.toString() + " 理由：" + loadReason);
                switch (adView.adType) {
                    case 2: {  // 插屏
                        if (adView instanceof IronSourceAd && context instanceof AppCompatActivity) {
                            // Status 1 is set before the request, so a repeated loadAd within 120
                            // s does nothing.
                            adView.adStatus = 1;
                            // A new listener is built for each load and installed as the SDK's
                            // interstitial listener, tying the SDK's events to this unit.
                            InterstitialListener listener = new InterstitialListener((IronSourceAd) adView);
                            // The extra notifyAdLoaded lets AdManager learn of every successful
                            // load made through this path.
                            listener.setCallback(new AdCallback() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    AdManager.getInstance().notifyAdLoaded();
                                }
                            });
                            IronSource.setLevelPlayInterstitialListener(listener);
                            IronSource.loadInterstitial();
                            AnalyticsEvents.logAdLoad(adView);
                        }
                        break;
                    }
                    case 3:
                        if (adView instanceof IronSourceAd && context instanceof AppCompatActivity) {
                            adView.adStatus = 1;
                            RewardedListener listener = new RewardedListener((IronSourceAd) adView);
                            listener.setCallback(new AdCallback() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    AdManager.getInstance().notifyAdLoaded();
                                }
                            });
                            // Rewarded events arrive through RewardedDispatcher, which initSdk
                            // registered; pointing it at this listener sends them to the unit
                            // being loaded.
                            RewardedDispatcher.getInstance().setListener(listener);
                            IronSource.loadRewardedVideo();
                            AnalyticsEvents.logAdLoad(adView);
                        }
                        break;
                    default:
                        // not supported.
                        break;
                }
            }
        }
    }

    /**
     * Once initStatus is 2, later calls only notify the listener. State 2 is set before the SDK
     * reports completion, and completion is only logged.
     */
    public void initSdk(boolean autoLoad, AdEventListener listener) {
        if (this.initStatus.get() == 2) {
            if (listener != null) {
                listener.trackEvent(this.platformName, "");
            }
            return;
        }
        // Setting 2 before the work starts makes any overlapping call return early.
        this.initStatus.set(2);
        LogUtils.logError("AdBaseManager", "ironsource initAds");
        // With no context, initialization is skipped until a later call has one, and the listener
        // gets trackStatus instead of trackEvent.
        if (this.contextRef.get() == null) {
            this.initStatus.set(0);
            if (listener != null)
                listener.trackStatus("");
            return;
        }
        // Registered before init, so rewarded events from the start have a receiver.
        IronSource.setLevelPlayRewardedVideoManualListener(RewardedDispatcher.getInstance());
        AnalyticsEvents.logAdSdkInit("ironsource");
        AnalyticsEvents.logAdPlatformNamedEvent("is_ad_sdk_init");
        IronSource.init(this.contextRef.get(), "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogUtils.logError("AdBaseManager", "ironsource initialized successfully");
                        AnalyticsEvents.logAdSdkInitSuccess("ironsource");
                        AnalyticsEvents.logAdPlatformEvent("is_ad_sdk_init_success");
                    }
                }
                , IronSource.AD_UNIT.INTERSTITIAL
                , IronSource.AD_UNIT.REWARDED_VIDEO
                , IronSource.AD_UNIT.BANNER
        );
        // Set to 2 again and sdkInitCount incremented as soon as init is requested; neither waits
        // for the completion callback.
        this.initStatus.set(2);
        AdManager.getInstance().sdkInitCount.incrementAndGet();
        if (listener != null) {
            listener.trackEvent(this.platformName, "");
        }
    }

    /**
     * Returns true only when an ad was actually handed to the SDK for display.
     */
    public boolean showAd(AdBaseView adView, AdCallback callback) {
        return showAdInternal(adView, new String[]{}, callback);
    }

    public boolean showAdInternal(AdBaseView adView, String[] names, AdCallback callback) {
        // The ad must expose an IronSource ad through asIronSourceAd; otherwise the method returns
        // false and attaches no callback.
        if (adView == null || adView.asIronSourceAd() == null) {
            return false;
        }
        AdBaseView ironSourceAd = adView.asIronSourceAd();
        // The callback is attached before the readiness check, so it stays on the ad even when
        // false is returned.
        ironSourceAd.setAdListener(callback);
        if (adView.adType == 2) {
            // Readiness comes from the SDK, not from adStatus, and the ad's tag is passed as the
            // placement name.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial(ironSourceAd.adTag);
                // Stays true until a listener's close or show-failure handler clears it.
                ServerManager.getInstance().isAdShowing.set(true);
                return true;
            }
        } else if (adView.adType == 3) {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(ironSourceAd.adTag);
                ServerManager.getInstance().isAdShowing.set(true);
                return true;
            }
        }
        // Other ad types, or an SDK that is not ready, give false.
        return false;
    }
}
