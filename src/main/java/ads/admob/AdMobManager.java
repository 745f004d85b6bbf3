/*
 * Keeps the app's AdMob ad units and chooses, loads and shows them through one shared singleton.
 * setUnits turns a unit list, or a built-in default list when none is given, into two parallel
 * holder lists: normalAds and vpnAds. loadNormalAds and loadVpnAds pass every holder to loadAd,
 * which uses the holder's status and timestamps to decide whether to request a new ad of its type.
 * The SDK listeners then write the loaded ad and its status back onto the holder. getAdFromSources
 * picks the best loaded holder, and showWithTags displays the full-screen ad stored on it in the
 * attached activity.
 */
package ads.admob;

import ads.AdCallback;
import ads.AdHandler;
import ads.AdManager;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;
import app.log.LogUtils;
import app.util.AnalyticsEvents;
import app.util.DisplayUtil;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.fenrivel.hulopro.SwanApplication;

import event.AdSdkInitEvent;
import event.BannerLoadedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdMobManager extends AdHandler {
    private static AdMobManager instance = null;

    private AdMobManager() {
        this.platformName = "admob";
    }

    /**
     * Lazily creates the singleton on the first call, and every later call returns that same
     * object; the constructor sets platformName to admob.
     */
    public static AdMobManager getInstance() {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    @Override
    public AdBaseView getAd(int[] adTypes) {
        // An empty platform array excludes nothing, so every loaded holder of a requested type can
        // be chosen.
        return getAdFromSources(adTypes, new String[]{});
    }

    @Override
    public AdBaseView getAdFromSources(int[] adTypes, String[] platforms) {
        // In test mode the method returns nothing unless the server manager asks for a refresh or
        // the SDK init status is 2.
        if (SwanApplication.testMode && !ServerManager.getInstance().shouldRefresh && initStatus.get() != 2) {
            return null;
        }

        // The vpnAds list is used only while the VPN is enabled and the shared AdManager reports
        // itself initialized. In every other case normalAds is used.
        List<AdBaseView> sources = normalAds;
        if (ServerManager.getInstance().isVpnEnabled()) {
            if (AdManager.getInstance().initialized.get()) {
                sources = vpnAds;
            } else {
                sources = normalAds;
            }
        } else {
            sources = normalAds;
        }

        if (sources.size() == 0) {
            return null;
        }

        // The types are stored as decimal strings, and each holder's adType is turned into the
        // same form, so an int type and the set entry match.
        Set<String> adTypeSet = new HashSet<>();
        for (int i = 0, len = adTypes.length; i < len; i++) {
            adTypeSet.add("" + adTypes[i]);
        }

        // The platforms act as exclusions: a holder whose adMediationType is in this set is
        // skipped even if it is loaded.
        Set<String> platformSet = new HashSet<>();
        Collections.addAll(platformSet, platforms);

        List<AdBaseView> adItems = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            AdBaseView adItem = sources.get(i);
            // status 2: loaded
            if (adTypeSet.contains("" + adItem.adType)
                    && !platformSet.contains(adItem.adMediationType)
                    && adItem.adStatus == 2) {
                LogUtils.logError(AdMobManager.class.getSimpleName(), "获取已经加载成功的广告: " + adItem.toString());
                adItems.add(adItem);
            }
        }

        // The order is descending, first by adType and then by level. For example, a loaded type 4
        // holder sorts ahead of a type 2 holder whatever their levels. Two type 2 holders with
        // levels 41 and 30 put the 41 first.
        Collections.sort(adItems, new Comparator<AdBaseView>() {
            @Override
            public int compare(AdBaseView o1, AdBaseView o2) {
                return comparePriority(o1, o2);
            }

            public int comparePriority(AdBaseView adHolder1, AdBaseView adHolder2) {
                if (adHolder2.adType == adHolder1.adType) {
                    return adHolder2.level - adHolder1.level;
                }
                return adHolder2.adType - adHolder1.adType;
            }
        });

        // This covers sources that are not empty but have no loaded holder of a requested type
        // that is left after the exclusions.
        if (adItems.size() == 0) {
            return null;
        }

        // After the descending sort, index 0 holds the highest type and, within that type, the
        // highest level.
        AdBaseView adItem = adItems.get(0);

        LogUtils.logError(AdMobManager.class.getSimpleName(), "最优广告: " + adItem.toString());
        return adItem;
    }


    @Override
    public Context getContext() {
        // Falls back to the application context when no activity was attached or the attached one
        // has been collected. This matters for loadAd, whose non-app-open cases request an ad only
        // when the context is an AppCompatActivity.
        Context ctx = SwanApplication.getInstance();
        if (this.contextRef == null || this.contextRef.get() == null) {
        } else {
            ctx = this.contextRef.get();
        }
        return ctx;
    }

    /**
     * 设置广告列表
     */
    @Override
    public void setUnits(List<AdBaseView> data) {
        // The units list is always emptied first, so each call replaces the configuration rather
        // than adding to it.
        units.clear();

        // A null or empty list gets the built-in defaults: always one interstitial (type 2, level
        // 41) and one app-open unit (type 4, level 38).
        if (data == null || data.size() <= 0) {
            AdBaseView holder;
            //--------------------------default ads------------------------------------------
            holder = new AdHolder();
            holder.adType = 2;
            holder.adName = "admob插屏广告high-3";
            holder.adTag = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            holder.level = 41;
            units.add(holder);

            holder = new AdBaseView();
            //开屏广告
            holder.adType = 4;
            holder.adName = "admob开屏广告-1";
            holder.adTag = "YOUR_APP_OPEN_AD_UNIT_ID";
            holder.level = 38;
            units.add(holder);

            // The three banner units (types 0, 5 and 6) join the defaults only while the VPN is
            // enabled, connecting or disconnecting.
            boolean showMediumVpnAd = ServerManager.getInstance().isVpnEnabled() || ServerManager.getInstance().isConnecting() || ServerManager.getInstance().isDisconnecting();
            if (showMediumVpnAd) {
                holder = new AdBaseView();
                holder.adType = 0;
                holder.adName = "首页横幅广告-1";
                holder.adTag = "YOUR_HOME_BANNER_AD_UNIT_ID";
                holder.level = 28;
                units.add(holder);

                holder = new AdBaseView();
                holder.adType = 5;
                holder.adName = "横幅报告广告-1";
                holder.adTag = "YOUR_REPORT_BANNER_AD_UNIT_ID";
                holder.level = 30;
                units.add(holder);

                holder = new AdBaseView();
                holder.adType = 6;
                holder.adName = "横幅弹窗广告-1";
                holder.adTag = "YOUR_DIALOG_BANNER_AD_UNIT_ID";
                holder.level = 32;
                units.add(holder);
            }

        } else {
            // A copy, so the clear() at the start of the next call leaves the caller's list alone.
            units = new ArrayList<>(data);
        }


        LogUtils.logError(AdMobManager.class.getSimpleName(), "初始化admob广告数据");

        // Every unit gets a fresh holder in each list, so the normal and VPN copies keep separate
        // load state. Any previously loaded holders are dropped by these clear() calls.
        normalAds.clear();
        for (int i = 0; i < units.size(); i++) {
            AdBaseView unit = units.get(i);
            AdHolder ad = new AdHolder();
            ad.adType = unit.adType;
            ad.level = unit.level;
            ad.adTag = unit.adTag;
            // The normal: and vpn: name prefixes and the n/v adSlot values are what tell the two
            // copies of a unit apart.
            ad.adName = "normal:" + unit.adName;
            ad.adSlot = "n";
            ad.adSubtype = 0;
            normalAds.add(ad);
        }

        vpnAds.clear();
        for (int i = 0; i < units.size(); i++) {
            AdBaseView unit = units.get(i);
            AdHolder ad = new AdHolder();
            ad.adType = unit.adType;
            ad.level = unit.level;
            ad.adTag = unit.adTag;
            ad.adName = "vpn:" + unit.adName;
            ad.adSlot = "v";
            ad.adSubtype = 0;
            vpnAds.add(ad);
        }
    }

    @Override
    public void loadAd(final Context context, final AdBaseView adItem) {
        boolean shouldLoad = false;
        String reason = "";
        // status 0: empty, 3: failed
        if (adItem.adStatus == 0
                || adItem.adStatus == 3) {
            // The elapsed time is integer seconds, so 30.9 s truncates to 30 and does not pass the
            // check. An empty or failed holder is retried only once 31 whole seconds have passed
            // since its last load started.
            long elapsed = (System.currentTimeMillis() - adItem.loadStartTime) / 1000;
            if (elapsed > 30) {
                shouldLoad = true;
                reason = "空/失败广告超过30秒, status: " + adItem.adStatus;
            }
        } else if (adItem.adStatus == 2) {
            // showCount is raised each time the rewarded ad is dismissed or fails to show. Any
            // nonzero value forces a reload.
            if (adItem.showCount > 0) {
                shouldLoad = true;
                reason = "已展示重新获取广告";
            } else {
                // loadEndTime holds the moment the load succeeded. Both branches use 3600 s, so a
                // unit loaded 3601 s ago reloads.
                long elapsed = (System.currentTimeMillis() - adItem.loadEndTime) / 1000;
                if (adItem.adType != 0 && adItem.adType != 5) {
                    if (elapsed > 3600) {
                        shouldLoad = true;
                        reason = "非横幅广告获取成功后超过50分";
                    } else {
                        shouldLoad = false;
                    }
                } else {
                    if (elapsed > 3600) {
                        shouldLoad = true;
                    } else {
                        shouldLoad = false;
                    }
                }
            }
        } else if (adItem.adStatus == 1) {
            // A holder still marked loading after more than 120 s is treated as stuck and
            // requested again.
            long elapsed = (System.currentTimeMillis() - adItem.loadStartTime) / 1000;
            if (elapsed > 120) {
                shouldLoad = true;
                reason = "loading 超过2分钟则重新加载, status: " + adItem.adStatus;
            }
        } else if (adItem.adStatus == 5) {
            // Statuses 5 and 4 always lead to a reload, with no time check.
            shouldLoad = true;
            reason = "广告已销毁过，重新获取";
        } else if (adItem.adStatus == 4) {
            shouldLoad = true;
            reason = "广告已经使用过，重新获取";
        }

        // Before any request, the holder is reset to loading with a new start time, a zero
        // showCount and mediation type none. This happens before the type checks below. So if a
        // case skips its request, the holder stays at status 1 until the 120 s stuck-load rule
        // picks it up again.
        if (shouldLoad) {
            int lastStatus = adItem.adStatus;
            adItem.showCount = 0L;
            adItem.loadStartTime = System.currentTimeMillis();
            adItem.adStatus = 1;
            adItem.adMediationType = "none";
            LogUtils.logError(AdMobManager.class.getSimpleName(), "ready to load " + adItem.toString() + " 理由：" + reason);
            AdRequest adRequest;
            switch (adItem.adType) {
                // The app-open case is the only one that does not require an AppCompatActivity, so
                // it can load with the application context returned by getContext.
                case 4:
                    if (adItem instanceof AdHolder) {
                        AdmobAppOpenListener appOpenListener = new AdmobAppOpenListener(adItem.asAdHolder());
                        appOpenListener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed(AdBaseView adItem) {
                                super.onAdClosed(adItem);
                                AdManager.getInstance().notifyAdClosed();
                            }
                        });
                        adRequest = new AdRequest.Builder().build();

                        LogUtils.logError(AdMobManager.class.getSimpleName(), "冷启动，TYPE_APP_OPEN load");
                        AppOpenAd.load(context, adItem.adTag, adRequest, appOpenListener);
                        AnalyticsEvents.logAdLoad(adItem);
                    }
                    break;
                case 5:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        // The report banner uses the full screen width in dp, with an adaptive
                        // height capped at 200. The home banner in case 0 uses the same width with
                        // a cap of 60.
                        AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(DisplayUtil.getScreenWidthDp(context), 200);
                        adRequest = new AdRequest.Builder().build();
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(adItem.adTag);
                        adView.setAdSize(adSize);
                        adView.loadAd(adRequest);
                        AdmobAdListener listener = new AdmobAdListener(adItem.asAdHolder());
                        listener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                notifyStatus(adItem);
                            }

                            @Override
                            public void onAdClosed(AdBaseView adItem) {
                                super.onAdClosed(adItem);
                            }
                        });
                        // Storing the AdView on the holder keeps the banner reachable for whoever
                        // displays it. The listener's onAdLoaded posts a BannerLoadedEvent through
                        // notifyStatus.
                        adView.setAdListener(listener);
                        ((AdHolder) adItem).adView = adView;
                    }
                    break;
                case 6:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        // The dialog banner has a fixed 300 dp width and a height cap of 60,
                        // whatever the screen size.
                        AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(300, 60);
                        adRequest = new AdRequest.Builder().build();
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(adItem.adTag);
                        adView.setAdSize(adSize);
                        adView.loadAd(adRequest);
                        AdmobAdListener listener = new AdmobAdListener(adItem.asAdHolder());
                        listener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                notifyStatus(adItem);
                            }

                            @Override
                            public void onAdClosed(AdBaseView adItem) {
                                super.onAdClosed(adItem);
                            }
                        });
                        adView.setAdListener(listener);
                        ((AdHolder) adItem).adView = adView;
                    }
                    break;
                case 2:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        // The interstitial and rewarded cases hand their load callbacks straight
                        // to the SDK's static load method. Those callbacks store the loaded ad on
                        // the holder and set its status.
                        AdmobInterstitialListener listener = new AdmobInterstitialListener(adItem.asAdHolder());
                        listener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load(context, adItem.adTag, adRequest, listener);
                        AnalyticsEvents.logAdLoad(adItem);
                    }
                    break;
                case 3:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        RewardedListener listener = new RewardedListener(adItem.asAdHolder());
                        listener.setCallback(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        adRequest = new AdRequest.Builder().build();

                        RewardedAd.load(context, adItem.adTag, adRequest, listener);
                        AnalyticsEvents.logAdLoad(adItem);
                    }
                    break;
                case 0:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(DisplayUtil.getScreenWidthDp(context), 60);
                        adRequest = new AdRequest.Builder().build();
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(adItem.adTag);
                        adView.setAdSize(adSize);
                        adView.loadAd(adRequest);

                        AdmobAdListener listener = new AdmobAdListener(adItem.asAdHolder());
                        listener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                notifyStatus(adItem);
                            }

                            @Override
                            public void onAdClosed(AdBaseView adItem) {
                                super.onAdClosed(adItem);
                            }
                        });
                        adView.setAdListener(listener);
                        ((AdHolder) adItem).adView = adView;
                    }
                    break;
                case 1:
                    if (adItem instanceof AdHolder && context instanceof AppCompatActivity) {
                        // If the previous status was 5, the old native ad is dropped. Otherwise an
                        // existing native ad puts the holder into pendingNativeAds before the new
                        // request goes out.
                        if (lastStatus == 5) {
                            adItem.asAdHolder().nativeAd = null;
                        } else if (adItem.asAdHolder().nativeAd != null) {
                            pendingNativeAds.add(adItem);
                        }

                        AdLoader.Builder builder = new AdLoader.Builder(context, adItem.adTag);
                        // NativeAdListener writes the loaded NativeAd onto this holder. The
                        // AdmobAdListener added below receives the loader's general ad events.
                        builder.forNativeAd(new NativeAdListener((AdHolder) adItem));

                        // video
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(false)
                                .build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                                .build();
                        builder.withNativeAdOptions(adOptions);

                        AdmobAdListener listener = new AdmobAdListener(adItem.asAdHolder());
                        listener.setListener(new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed(AdBaseView adItem) {
                                super.onAdClosed(adItem);
                            }
                        });
                        AdLoader adLoader = builder.withAdListener(listener).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                        AnalyticsEvents.logAdLoad(adItem);
                    }
                    break;
            }
        }
    }

    @Override
    public void loadNormalAds() {
        // Each unit still goes through the checks in loadAd, so only units that are due are
        // requested.
        for (int i = 0; i < normalAds.size(); i++) {
            AdBaseView adItem = normalAds.get(i);
            loadAd(getContext(), adItem);
        }
    }

    @Override
    public void loadVpnAds() {
        for (int i = 0; i < vpnAds.size(); i++) {
            AdBaseView adItem = vpnAds.get(i);
            loadAd(getContext(), adItem);
        }
    }

    @Override
    public void attachActivity(AppCompatActivity activity) {
        // Only the first activity is kept. A later activity replaces it only after the stored
        // reference is null or has been collected.
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.contextRef = new WeakReference<>(activity);
        }
    }

    public void initAds(boolean admobTestMode, AdEventListener callback) {
        // A repeat call does no SDK work but still reports to the callback, so callers get the
        // same notification every time.
        if (initStatus.get() == 2) {
            if (callback != null) {
                callback.trackEvent(platformName, "");
            }
            return;
        }

        // The status is set to 2 before MobileAds.initialize runs, so a second call made during
        // initialization takes the early return above.
        initStatus.set(2);
        LogUtils.logError("AdBaseManager", "Admob Sdk initAds");
        AnalyticsEvents.logAdSdkInit("admob");
        AnalyticsEvents.logAdPlatformNamedEvent("admob_ad_sdk_init");

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                LogUtils.logError("AdBaseManager", "admob initAds " + status.getAdapterStatusMap().toString());
                AnalyticsEvents.logAdSdkInitSuccess("admob");
                AnalyticsEvents.logAdPlatformEvent("admob_ad_sdk_init_success");
            }
        });

        // The init count, the AdSdkInitEvent and the callback all happen right after initialize is
        // called. They do not wait for onInitializationComplete.
        initStatus.set(2);
        AdManager.getInstance().sdkInitCount.incrementAndGet();
        EventBus.getDefault().post(new AdSdkInitEvent());
        if (callback != null) {
            callback.trackEvent(platformName, "");
        }
    }

    public boolean show(AdBaseView adItem, AdCallback adCallback) {
        return showWithTags(adItem, new String[]{}, adCallback);
    }

    /**
     * The callback is attached to the holder, so the listeners that handle show and dismiss events
     * can report to it.
     */
    public boolean showWithTags(AdBaseView adItem, String[] tags, AdCallback adCallback) {
        if (adItem == null || adItem.asAdHolder() == null) {
            return false;
        }

        AdHolder adHolder = adItem.asAdHolder();
        adHolder.setAdListener(adCallback);
        boolean show = false;
        // Only one ad is shown, checked in this order: interstitial, then app open, then rewarded.
        // Each needs a live attached activity. isAdShowing is set only when a show call is made,
        // and the method returns false if none is.
        if (adHolder.interstitialAd != null && contextRef.get() != null) {
            adHolder.interstitialAd.show(contextRef.get());
            show = true;
            ServerManager.getInstance().isAdShowing.set(true);
        } else if (adHolder.appOpenAd != null && contextRef.get() != null) {
            adHolder.appOpenAd.show(contextRef.get());
            show = true;
            ServerManager.getInstance().isAdShowing.set(true);
        } else if (adHolder.rewardedAd != null && contextRef.get() != null) {
            adHolder.rewardedAd.show(contextRef.get(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                }
            });
            show = true;
            ServerManager.getInstance().isAdShowing.set(true);
        }
        return show;
    }

    /**
     * The event carries the holder's type and status, so subscribers can tell which banner slot
     * changed and whether it loaded.
     */
    public void notifyStatus(AdBaseView adItem) {
        BannerLoadedEvent event = new BannerLoadedEvent(adItem.adType, adItem.adStatus);
        EventBus.getDefault().post(event);
    }
}
