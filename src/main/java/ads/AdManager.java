/*
 * Chooses and shows one ad from several ad networks and coordinates their setup. applyConfig and
 * its setters pass unit lists to each network handler, attachActivity gives them the current
 * activity, and initSdks starts AdMob and IronSource and reports once both are done. The show
 * methods return false at once for VIP users; otherwise they gather candidate AdBaseView lists,
 * pick the highest level through selectBestAd, dispatch it by adSubtype to the handler that owns
 * it, and count a successful show with AdClickTracker. The notify methods relay close and load
 * events to registered AdOutsideListener objects.
 */
package ads;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ad.AdBaseView;
import app.adconfig.AdConfigManager;
import app.adconfig.ServerManager;
import ads.admob.AdEventListener;
import ads.admob.AdMobManager;
import com.fenrivel.hulopro.SwanApplication;
import ads.ironsource.IronSourceAdManager;
import app.log.LogUtils;
import app.prefs.SubscriptionPrefs;
import app.tracking.AdClickTracker;
import app.ads2.NoOpAdHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告管理类
 */
public class AdManager {
    /**
     * Created lazily by getInstance; every handler this class talks to is likewise reached through
     * its own getInstance.
     */
    private static AdManager instance;

    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Plain ArrayList: a listener added twice is notified twice, and removeListener drops one
     * occurrence per call.
     */
    public List<AdOutsideListener> listeners = new ArrayList<>();

    private boolean enabled = false;
    public AtomicInteger sdkInitCount = new AtomicInteger(0);

    private AdManager() {
    }

    // 按level从高到低排序，取第一个
    private AdBaseView selectBestAd(List<AdBaseView> ads) {
        AdBaseView adShow = null;
        // Null or empty input returns null, which callers treat as no matching ad.
        if (ads != null && ads.size() != 0) {
            // Sorts the caller's list in place, highest level first; Collections.sort is stable,
            // so among equal levels the ad added earliest wins. Example: levels 1, 5, 3 become 5,
            // 3, 1 and the level 5 ad is returned.
            Collections.sort(ads, new Comparator<AdBaseView>() {
                public int compareByLevel(AdBaseView obj1, AdBaseView obj2) {
                    return obj2.level - obj1.level;
                }

                @Override
                public int compare(AdBaseView obj1, AdBaseView obj2) {
                    return compareByLevel(obj1, obj2);
                }
            });
            if (ads.size() > 0) {
                adShow = ads.get(0);
                LogUtils.logError(AdManager.class.getSimpleName(), "最优广告: " + adShow.toString());
            }
        }
        return adShow;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Shared body of showInterstitial: merges AdMob candidates filtered by successSources with
     * native and IronSource candidates and shows the best one. Returns true only when the chosen
     * handler reports a show.
     */
    private boolean showAdFromSources(Context context, String[] successSources, AdCallback outCallback) {
        boolean adResult = false;
        // VIP users get false before any handler is queried.
        if (ServerManager.getInstance().isVip()) {
            LogUtils.logError(ServerManager.class.getSimpleName(), "vip用户不展示广告");
            return adResult;
        }
        int[] desiredTypes = new int[]{2};
        int[] nativeDesiredTypes = new int[]{2, 3};
        // 取到admob的候选广告
        List<AdBaseView> admobResults = AdMobManager.getInstance().getAdsFiltered(desiredTypes, successSources);
        List<AdBaseView> ironSourceList = new ArrayList<AdBaseView>();
        // 取到ironsource的候选广告
        if (ServerManager.getInstance().isTargetCountry()) { //目标国家
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else if (ServerManager.getInstance().isLocalCountry()) {//本土广告
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else if (ServerManager.getInstance().isVpnConnectedCountry()) {//非目标国家开启连接后vpn广告
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else { //其他全部
            ironSourceList = IronSourceAdManager.getInstance().getAds(desiredTypes);
        }
        List<AdBaseView> nativeList = NativeAdProvider.getInstance().getAds(nativeDesiredTypes);
        // 合并所有候选广告
        List<AdBaseView> all = new ArrayList<>();
        // Merge order decides ties: AdMob first, then native, then IronSource, because
        // selectBestAd keeps this order among equal levels. Null lists are skipped.
        if (admobResults != null) {
            all.addAll(admobResults);
        }
        if (nativeList != null) {
            all.addAll(nativeList);
        }
        if (ironSourceList != null) {
            all.addAll(ironSourceList);
        }

        // 选择优先级最高的广告进行展示
        AdBaseView matched = selectBestAd(all);
        // Dispatch by adSubtype: 0 goes to AdMobManager, 2 to NoOpAdHandler, 3 to
        // IronSourceAdManager; any other subtype leaves adResult false and shows nothing.
        if (matched != null) {
            if (matched.adSubtype == 0) {
                adResult = AdMobManager.getInstance().show(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先admob广告");
            } else if (matched.adSubtype == 2) {
                adResult = NoOpAdHandler.getInstance().canShow(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先unity广告");
            } else if (matched.adSubtype == 3) {
                adResult = IronSourceAdManager.getInstance().showAd(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先ironsource广告");
            }
        } else {
            LogUtils.logError(ServerManager.class.getSimpleName(), "startInterstitialAdView 没有匹配到广告");
        }
        if (adResult) {
            AdClickTracker.onAdShown();
        }
        return adResult;
    }

    /**
     * 添加监听,注意避免内存泄漏
     */
    public void addListener(AdOutsideListener listener) {
        // The list keeps a strong reference until removeListener gets the same object, so a
        // registered activity or view stays reachable until then.
        listeners.add(listener);
    }


    /**
     * Needs both AdMob and IronSource loaded, whereas hasAnyAd needs only one of them to have an
     * ad.
     */
    public boolean areAdsLoaded() {
        return AdMobManager.getInstance().isLoaded()
                && IronSourceAdManager.getInstance().isLoaded();
    }

    public boolean hasAnyAd(Context context) {
        boolean admobHasAd = AdMobManager.getInstance().hasAd(context);
        boolean ironSourceHasAd = IronSourceAdManager.getInstance().hasAd(context);
        return admobHasAd || ironSourceHasAd;
    }


    public void initSdks(boolean needCheckTestDevice, AdEventListener callback) {

        // Fresh flags per initSdks call, captured by the listener below, so completion seen by an
        // earlier call is not carried over.
        AtomicBoolean admobInitDone = new AtomicBoolean(false);
        AtomicBoolean ironSourceInitDone = new AtomicBoolean(false);
        AdEventListener adEventListener = new AdEventListener() {

            @Override
            public void trackStatus(String event) {

            }

            @Override
            public void trackEvent(String key, String value) {
                // The SDK managers report with key "admob" or "ironsource"; any other key only
                // re-runs the both-done check.
                if ("ironsource".equals(key)) {
                    LogUtils.logError(AdManager.class.getSimpleName(), "IRONSOURCE 初始化完成标记");
                    ironSourceInitDone.set(true);
                } else if ("admob".equals(key)) {
                    LogUtils.logError(AdManager.class.getSimpleName(), "ADMOB 初始化完成标记");
                    admobInitDone.set(true);
                }
                // Fires on the event that completes the pair and on every later event once both
                // flags are set. Example: admob reports, then ironsource reports with value v:
                // first_init_sdk_v7 is stored true and callback gets an empty key with v.
                if (ironSourceInitDone.get() && admobInitDone.get()) {
                    LogUtils.logError(AdManager.class.getSimpleName(), "都初始化完成，开始回调通知");
                    new SubscriptionPrefs(SwanApplication.getAppContext()).putBoolean("first_init_sdk_v7", true);
                    if (callback != null) {
                        callback.trackEvent("", value);
                    }
                }
            }
        };

        // VIP users skip SDK setup, get the callback at once with empty key and value, and
        // first_init_sdk_v7 is not written.
        if (ServerManager.getInstance().isVip()) {
            LogUtils.logError(ServerManager.class.getSimpleName(), "vip不用初始化，直接成功");
            if (callback != null) {
                callback.trackEvent("", "");
            }
        } else {
            // An exception from AdMob setup is logged and swallowed so IronSource setup still
            // runs; the callback still waits for an "admob" event.
            try {
                AdMobManager.getInstance().initAds(needCheckTestDevice, adEventListener);
            } catch (Exception e) {
                LogUtils.logError(AdManager.class.getSimpleName(), e.toString());
            }
            IronSourceAdManager.getInstance().initSdk(needCheckTestDevice, adEventListener);
        }

    }

    public void setAdmobUnits(List<AdBaseView> adInfos) {
        AdMobManager.getInstance().initAdData(adInfos);
    }


    /**
     * Pushes the AdMob, unity and IronSource lists held by AdConfigManager to their handlers, in
     * that order.
     */
    public void applyConfig() {
        setAdmobUnits(AdConfigManager.getInstance().admobAds);
        setUnityUnits(AdConfigManager.getInstance().unityAds);
        setIronSourceUnits(AdConfigManager.getInstance().ironSourceAds);
    }


    public void setIronSourceUnits(List<AdBaseView> adInfos) {
        IronSourceAdManager.getInstance().initAdData(adInfos);
    }


    public void setUnityUnits(List<AdBaseView> adInfos) {
        NoOpAdHandler.getInstance().initAdData(adInfos);
    }


    /**
     * Checks AdMob readiness only, passing the type code 33 through unchanged.
     */
    public boolean canShowAd() {
        return AdMobManager.getInstance().isAdReady(33);
    }


    /**
     * Releases AdMob and IronSource only; the native and NoOp handlers get no destroy call here.
     */
    public void destroy() {
        AdMobManager.getInstance().destroy();
        IronSourceAdManager.getInstance().destroy();
    }

    public void removeListener(AdOutsideListener listener) {
        listeners.remove(listener);
    }



    /**
     * Gives the same activity to all four handlers.
     */
    public void attachActivity(AppCompatActivity activity) {
        AdMobManager.getInstance().attachActivity(activity);
        NativeAdProvider.getInstance().attachActivity(activity);
        NoOpAdHandler.getInstance().attachActivity(activity);
        IronSourceAdManager.getInstance().attachActivity(activity);
    }


    /**
     * Like showAdFromSources but asks for type 4, uses an unfiltered AdMob lookup, leaves out
     * native ads, and merges candidates only in three combinations of country and connectState;
     * otherwise the list stays empty and the result is false.
     */
    public boolean showRegionalAd(Context context, AdCallback outCallback) {
        boolean adResult = false;
        if (ServerManager.getInstance().isVip()) {
            LogUtils.logError(ServerManager.class.getSimpleName(), "vip用户不展示广告");
            return adResult;
        }
        int[] desiredTypes = new int[]{4};
        int[] nativeDesiredTypes = new int[]{2, 3};
        // 取到admob的候选广告
        List<AdBaseView> admobResults = AdMobManager.getInstance().getAds(desiredTypes);
        List<AdBaseView> ironSourceList = new ArrayList<AdBaseView>();
        // 取到ironsource的候选广告
        if (ServerManager.getInstance().isTargetCountry()) { //目标国家
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else if (ServerManager.getInstance().isLocalCountry()) {//本土广告
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else if (ServerManager.getInstance().isVpnConnectedCountry()) {//非目标国家开启连接后vpn广告
            ironSourceList = IronSourceAdManager.getInstance().getAds(nativeDesiredTypes);
        } else { //其他全部
            ironSourceList = IronSourceAdManager.getInstance().getAds(desiredTypes);
        }
        // 合并所有候选广告
        List<AdBaseView> all = new ArrayList<AdBaseView>();
        // Local or VPN-connected country takes this branch whatever connectState is; both log
        // lines print when both checks hold.
        if (ServerManager.getInstance().isLocalCountry() || ServerManager.getInstance().isVpnConnectedCountry()) { //如果是本土广告 //如果是非目标国家 开启连接后vpn广告
            if (ServerManager.getInstance().isLocalCountry()) {
                LogUtils.logError(ServerManager.class.getSimpleName(), "本土广告，不用考虑国家和状态");
            }

            if (ServerManager.getInstance().isVpnConnectedCountry()) {
                LogUtils.logError(ServerManager.class.getSimpleName(), "非目标国家开启连接后vpn广告");
            }
            if (admobResults != null) {
                all.addAll(admobResults);
            }
            if (ironSourceList != null) {
                all.addAll(ironSourceList);
            }
        } else if (ServerManager.getInstance().isTargetCountry() && ServerManager.getInstance().connectState == 6) { //目标国家并且已经连接vpn
            LogUtils.logError(ServerManager.class.getSimpleName(), "目标国家+已连接vpn");
            if (admobResults != null) {
                all.addAll(admobResults);
            }
            if (ironSourceList != null) {
                all.addAll(ironSourceList);
            }
        } else if (!ServerManager.getInstance().isTargetCountry() && ServerManager.getInstance().connectState != 6) { //非目标国家并且尚未连接vpn
            LogUtils.logError(ServerManager.class.getSimpleName(), "非目标国家+未连接");
            if (admobResults != null) {
                all.addAll(admobResults);
            }
            if (ironSourceList != null) {
                all.addAll(ironSourceList);
            }
        }


        // Same selection and subtype dispatch as showAdFromSources, without a log line when
        // nothing matches.
        AdBaseView matched = selectBestAd(all);
        if (matched != null) {
            if (matched.adSubtype == 0) {
                adResult = AdMobManager.getInstance().show(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先admob广告");
            } else if (matched.adSubtype == 2) {
                adResult = NoOpAdHandler.getInstance().canShow(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先unity广告");
            } else if (matched.adSubtype == 3) {
                adResult = IronSourceAdManager.getInstance().showAd(matched, outCallback);
                LogUtils.logError(ServerManager.class.getSimpleName(), "优先ironsource广告");
            }
        }
        if (adResult) {
            AdClickTracker.onAdShown();
        }
        return adResult;

    }


    /**
     * 根据国家决定如何展示的广告
     *
     * @param context the Context to use. Usually your application or activity context.
     */
    public boolean showInterstitial(Context context, AdCallback outCallback) {
        // Passes an empty source array as the AdMob filter; what it selects is decided by
        // AdMobManager.getAdsFiltered.
        return showAdFromSources(context, new String[0], outCallback);
    }

    /**
     * 通知关闭广告
     */
    public void notifyAdClosed() {
        // Calls each listener directly on the calling thread, in registration order.
        if (listeners != null) {
            LogUtils.logError(AdHandler.class.getSimpleName(), "AdOutsideListener trigAdClose size :" + listeners.size());
            for (int i = 0; i < listeners.size(); i++) {
                AdOutsideListener listener = listeners.get(i);
                listener.onAdClosed();
            }
        }
    }

    /**
     * 通知广告加载完成
     */
    public void notifyAdLoaded() {
        if (listeners != null) {
            LogUtils.logError(AdHandler.class.getSimpleName(), "AdOutsideListener trigAdLoaded size :" + listeners.size());
            for (int i = 0; i < listeners.size(); i++) {
                AdOutsideListener listener = listeners.get(i);
                listener.onAdLoaded();
            }
        }
    }


}
