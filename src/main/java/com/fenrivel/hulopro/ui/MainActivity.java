package com.fenrivel.hulopro.ui;

import app.util.AnalyticsEvents;
import app.util.AndroidUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adconfig.ServerManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.pay.BillingClientLifecycle;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.views.ProgressWheel;
import com.fenrivel.hulopro.views.SpreadView;

import d3.SessionHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.VpnStateService;

import app.styles.StyleManager;

import ads.AdCallback;
import ads.AdManager;

import app.log.LogUtils;

import ads.admob.AdEventListener;

import app.ad.AdBaseView;

import x3.ConnectionTimer;

import app.prefs.SubscriptionPrefs;

import z3.VpnStateHelper;

public class MainActivity extends BaseActivity implements VpnStateService.VpnStateListener {

    // The bodies of the native methods below are registered by the protector.
    static {
        // Must run before any native method of this class is called; an unregistered native method
        // throws UnsatisfiedLinkError on its first call.
        EntryPoint.stub(21);
    }

    private BillingClientLifecycle billingLifecycle;

    private ConnectionTimer launcher;

    private HashMap pendingTasks = new HashMap();

    /**
     * Created during field initialisation, so the handler binds to the looper of the thread that
     * constructs the activity. Posted runnables run on that looper.
     */
    private UiHandler mainHandler = new UiHandler();

    @Override
    protected native void initWindow();

    @Override
    protected native void initParams();

    @Override
    protected native void initListeners();

    @Override
    protected native void initData();

    private native void Q0();

    @Override
    public native void onStart();


    public native void s0(String cachedContent, String adContent);

    private native void u0(HaloServer server, int tag, boolean showRatingDirect);

    private native boolean v0(HaloServer server, long expireTs, VpnStateService.ErrorState error);

    public native void A0();

    private native void x0(HaloServer targetServer);

    public native void J0();

    public native void W0();

    private native boolean m0();

    private native void p0();

    private native void S0();

    private native void T0(HaloServer server);


    private native void M0();

    private native void n0(HaloServer currentServer);

    private native void N0();

    private native void R0();

    private native void k0(HaloServer currentServer);

    private native void B0();

    private native void D0();

    private native void E0();

    private native void F0();

    private native void H0();

    private native void I0();

    private native void K0();

    private native void j0();

    private native boolean l0(Runnable callback);

    private native void o0();

    private native void w0();

    public native void z0();

    @Override
    public native void onDestroy();

    /**
     * Sets connectState to 4 before hiding the wheel and calling U0, so U0 already sees the new
     * state. It touches loadingWheel, so it must run on the main thread.
     */
    final class DisconnectedRetryRunnable implements Runnable {
        final MainActivity activity;

        DisconnectedRetryRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ServerManager.getInstance().connectState = 4;
            activity.loadingWheel.setVisibility(View.GONE);
            U0();
        }
    }

    private native void t0(HaloServer targetServer, int steptag);

    private native void y0();

    /**
     * Same body as DisconnectedRetryRunnable.
     */
    final class DisconnectedRunnable implements Runnable {
        final MainActivity activity;

        DisconnectedRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ServerManager.getInstance().connectState = 4;
            activity.loadingWheel.setVisibility(View.GONE);
            U0();
        }
    }

    final class ConnectRetryRunnable implements Runnable {
        final MainActivity activity;

        ConnectRetryRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.E0();
        }
    }

    final class ConnectAgainRunnable implements Runnable {
        final MainActivity activity;

        ConnectAgainRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            E0();
        }
    }

    final class ConnectRunnable implements Runnable {
        final MainActivity activity;

        ConnectRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.E0();
        }
    }

    /**
     * Runs the disconnect step with an optional interstitial. VIP users and a false return from
     * showInterstitial take the same route, r0 then t0 with step 4. Every ad outcome (closed, show
     * failed, load failed) calls r0 then q0, so the flow goes on whether or not an ad is seen.
     */
    final class ConnectAdRunnable implements Runnable {
        final MainActivity activity;
        final HaloServer server;

        ConnectAdRunnable(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void run() {
            if (ServerManager.getInstance().isVipUser()) {
                LogUtils.logError("MainActivity", "vip用户，断开无需广告");
                MainActivity.this.r0();
                t0(server, 4);
                return;
            }

            // This is set before the interstitial is requested, so it stays true even when no ad
            // is shown and the fallback branch runs.
            ServerManager.getInstance().isAutoConnect = true;
            if (!AdManager.getInstance().showInterstitial(activity, new AdCallback() {
                @Override
                public void onAdClosed(AdBaseView ad) {
                    activity.r0();
                    activity.q0(ad, server);

                }

                @Override
                public void onAdShowFailed(AdBaseView ad) {
                    activity.r0();
                    activity.q0(ad, server);

                }

                @Override
                public void onAdLoadFailed(AdBaseView ad) {
                    activity.r0();
                    activity.q0(ad, server);

                }
            })) {
                LogUtils.logError("MainActivity", "断开，但是没有广告");
                LogUtils.logError("MainActivity", "swVpnServiceRunning: " + VpnStateService.swVpnServiceRunning.get()
                        + " rayVpnServiceRunning: " + VpnStateService.rayVpnServiceRunning.get());
                r0();
                t0(server, 4);
            }
        }
    }

    private native void r0();

    private native void q0(AdBaseView adView, HaloServer targetServer);

    /**
     * showRatingDirect is true only for a non-null ad whose adType is 3; a null ad gives false.
     */
    final class ShowAfterAdRunnable implements Runnable {
        final MainActivity activity;
        final AdBaseView ad;
        final HaloServer server;

        ShowAfterAdRunnable(MainActivity activity, AdBaseView ad, HaloServer server) {
            this.activity = activity;
            this.ad = ad;
            this.server = server;
        }

        @Override
        public void run() {
                boolean is1 = ad != null && ad.adType == 3;
                u0(server, 4, is1);
        }
    }

    /**
     * The forced-update event is logged before the URL or market page is opened, and StyleManager
     * is cleared afterwards.
     */
    final class OpenUrlRunnable implements Runnable {
        final MainActivity activity;
        final String url;

        OpenUrlRunnable(MainActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {
            AnalyticsEvents.logAppForceUpdate();
            AndroidUtils.openUrlOrMarket(activity, url);
            StyleManager.getInstance().clear();
        }
    }

    /**
     * Logs how long it has been since the value held in bytesReceived, in whole seconds. Integer
     * division truncates, so 2500 ms logs as 2. Then k0 runs with the server.
     */
    final class WaitAdRunnable implements Runnable {
        final MainActivity activity;
        final HaloServer server;

        WaitAdRunnable(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void run() {
            // Milliseconds between now and the stored bytesReceived value.
            long wa = System.currentTimeMillis() - ServerManager.getInstance().bytesReceived.get();
            LogUtils.logError(MainActivity.class.getSimpleName(), "等待广告" + wa / 1000);
            k0(server);
        }
    }

    /**
     * After the consent info updates, UMP shows the form only when it is required. The dismissal
     * callback gets a null error when nothing went wrong. canRequestAds is logged in either case.
     */
    class ConsentUpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
        final MainActivity activity;

        ConsentUpdateSuccessListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConsentInfoUpdateSuccess() {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) activity.activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError loadAndShowError) {
                    if (loadAndShowError != null) {
                        LogUtils.logError("showGDPR", "loadAndShowError" + String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                    }
                    LogUtils.logError("showGDPR", "征得同意" + UserMessagingPlatform.getConsentInformation(activity.activity).canRequestAds());
                }
            });
        }
    }

    /**
     * A failed consent update is only logged; no form is shown.
     */
    class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
        final MainActivity activity;

        ConsentUpdateFailureListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConsentInfoUpdateFailure(FormError formError) {
            LogUtils.logError("showGDPR", "presentForm requestConsentInfoUpdate--->" + String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
    }

    final class SetupRunnable implements Runnable {
        final MainActivity activity;

        SetupRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Q0();
        }
    }

    /**
     * connectState is logged around G0(6) so the log shows the value before and after the step.
     * The status view is made visible before the timer starts, because every tick writes into it.
     */
    final class ShowBannerRunnable implements Runnable {
        final MainActivity activity;

        ShowBannerRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            LogUtils.logError(MainActivity.class.getSimpleName(), "step：" + ServerManager.getInstance().connectState);

            G0(6);
            LogUtils.logError(MainActivity.class.getSimpleName(), "after step：" + ServerManager.getInstance().connectState);

            statusView.setVisibility(View.VISIBLE);
            launcher.start(activity, progressListener);
            U0();
        }
    }

    private TextView serverNameView, durationView, ipView, statusView;

    private ProgressWheel loadingWheel;

    private View serverLayout;

    /**
     * Being static, the handler holds no reference to the activity. handleMessage only delegates
     * to super, so only posted runnables do work.
     */
    static class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private int lastStatus;

    private int retryCount;

    private SessionHelper sessionHelper;

    private native void L0();

    @Override
    public native void onStop();

    private native void V0();

    public static native void P0(Activity activity, int requestCode);

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    public static native void O0(Context context);

    /**
     * Every ad outcome continues with t0 at step 6. When a session helper exists, the session is
     * stopped before it is started again, so a running session is ended rather than doubled.
     */
    final class AdLoadCallback extends AdCallback {
        final HaloServer server;
        final MainActivity activity;

        AdLoadCallback(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void onAdClosed(AdBaseView adView) {
            t0(server, 6);
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }

        @Override
        public void onAdShowFailed(AdBaseView adView) {
            t0(server, 6);
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }

        @Override
        public void onAdLoadFailed(AdBaseView adView) {
            t0(server, 6);
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }
    }

    private native void C0();

    private native void U0();

    @Override
    protected native void onResume();

    /**
     * Both callbacks post their work to mainHandler, so destroy and x0 run on the main looper
     * whatever thread delivers the callback. The current ads are destroyed before x0 receives the
     * server. After an init failure, x0 runs only when areAdsLoaded is true; otherwise only the
     * log happens.
     */
    final class AdInitCallback implements AdEventListener {

        final HaloServer server;
        final MainActivity activity;

        AdInitCallback(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void onInitialized(String openAdClassName, String openAdClassCode) {
            // 广告sdk初始化成功
            LogUtils.logError(MainActivity.class.getSimpleName(), "目标国家，连接成功后onInitializationComplete回调");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError("Session", "mainHandler hasAllInitSuccess loadAdView");
                    AdManager.getInstance().destroy();
                    x0(server);
                }
            });
        }

        @Override
        public void onInitFailed(String error) {
            LogUtils.logError("Session", "广告sdk初始化失败" + error);

            if (AdManager.getInstance().areAdsLoaded()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        AdManager.getInstance().destroy();
                        x0(server);
                    }
                });
            }
        }
    }

    /**
     * Same flow as AdInitCallback; only the log lines differ.
     */
    final class AdInitFallbackCallback implements AdEventListener {

        final HaloServer server;
        final MainActivity activity;

        AdInitFallbackCallback(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void onInitialized(String openAdClassName, String openAdClassCode) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError("Session", "mainHandler hasAllInitSuccess loadAdView");
                    AdManager.getInstance().destroy();
                    x0(server);
                }
            });
        }

        @Override
        public void onInitFailed(String error) {
            LogUtils.logError("Session", "广告sdk初始化失败" + error);

            if (AdManager.getInstance().areAdsLoaded()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logError("Session", "mainHandler loadAdView");
                        AdManager.getInstance().destroy();
                        x0(server);
                    }
                });
            }
        }
    }

    /**
     * Load errors are ignored. On success, isVip is cleared before p0 and S0, and the work is
     * posted to costTimeView so it runs on the main thread. The server list itself is not read.
     */
    final class ServerLoaded implements ServerManager.ResultCallback {
        final MainActivity activity;

        ServerLoaded(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onSuccess(final List serverList) {
            activity.costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    ServerManager.getInstance().isVip = false;
                    p0();
                    S0();
                }
            });
        }
    }

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    protected native void onPause();

    /**
     * Same flow as ServerLoaded.
     */
    final class ServerLoadedFallback implements ServerManager.ResultCallback {
        final MainActivity activity;

        ServerLoadedFallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onSuccess(final List serverList) {
            activity.costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    ServerManager.getInstance().isVip = false;
                    p0();
                    S0();
                }
            });
        }
    }

    /**
     * The error path reports step 3 and the success path step 2, both with isVip cleared first. U0
     * is posted to the costTimeView queue, but N0 is called directly on the callback thread, so N0
     * does not wait for U0.
     */
    final class ServerLoadCallback implements ServerManager.ResultCallback {
        final MainActivity activity;

        ServerLoadCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
            ServerManager.getInstance().isVip = false;
            G0(3);
            costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    U0();
                }
            });
        }

        @Override
        public void onSuccess(final List serverList) {
            ServerManager.getInstance().isVip = false;
            G0(2);
            costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    U0();
                }
            });
            N0();
        }
    }

    private TextView costTimeView;

    private View tapLayout, titleLayout, connectLayout;

    private SpreadView spreadAnimation;

    private ImageView connectImageView, tapIcon;

    private LinearLayout connectPanel;

    private ImageView moreButton;

    private ImageView vipButton;

    private TextView tvTitle;

    private ScrollView scrollView;

    /**
     * Both outcomes clear isFirstLaunch, so it is false after either result; ResetFlagsRunnable
     * sets it back to true. Unlike the success path, onError calls G0 and U0 on the callback
     * thread without posting.
     */
    final class ServerLoaded2 implements ServerManager.ResultCallback {
        final MainActivity activity;

        ServerLoaded2(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
            ServerManager.getInstance().isFirstLaunch.set(false);
            G0(4);
            U0();
        }

        @Override
        public void onSuccess(final List serverList) {
            activity.costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    ServerManager.getInstance().isFirstLaunch.set(false);
                    S0();
                    HaloServer targetServer = ServerManager.getInstance().getServer();
                    n0(targetServer);
                }
            });
        }
    }

    private SubscriptionPrefs adConfig;

    private native void G0(int step);

    @Override
    public native void stateChanged();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onEventMainThread(Object event);

    /*是否请求连接*/
    private boolean pendingConnect;

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    private TextView statusTextView;

    /**
     * Several views share the connect path. authState 100 wins over everything, then connectState
     * 3; only otherwise is l0 consulted. w0 runs directly only when l0 returns true; otherwise the
     * only route to it from here is the runnable handed to l0, which also logs the accept event.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        // R ids are not compile-time constants in library modules, so lint flags a switch on them;
        // the suppression silences that warning.
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvStatus:
                case R.id.pwLoading:
                case R.id.layoutConnect:
                case R.id.ivConnect:
                case R.id.layoutTap:
                    AnalyticsEvents.logVpnClickConnect();

                    if (ServerManager.getInstance().authState == 100) {
                        J0();
                    } else if (ServerManager.getInstance().connectState == 3) {
                        E0();
                    } else {
                        if (l0(new Runnable() {
                            @Override
                            public void run() {
                                w0();
                                AnalyticsEvents.logVpnAccept();
                            }
                        })) {
                            w0();
                        }
                    }
                    break;

                case R.id.layoutServer:
                    // The same authState 100 check comes before server selection, and
                    // ServerGroupActivity opens only when canSelectServer allows it.
                    if (ServerManager.getInstance().authState == 100) {
                        J0();
                    } else {
                        if (ServerManager.getInstance().canSelectServer())
                            ServerGroupActivity.start(activity);
                    }
                    break;
                case R.id.tvCostTime:
                    // The report opens only when connectState is 6 and the VPN service is bound.
                    if (ServerManager.getInstance().connectState == 6 && vpnStateService.getService() != null) {
                        HaloServer connectedServer = vpnStateService.getService().getServer();
                        ReportActivity.start(activity, connectedServer, ServerManager.getInstance().connectState);
                    }
                    break;

                case R.id.ivVip:
                    PaymentActivity.start(activity);
                    break;

                case R.id.ivMore:
                    AboutActivity.start(activity);
                    break;
                case R.id.tvTitle:
                    // The ad viewer is reachable only in test mode.
                    if (SwanApplication.testMode) {
                        AdViewActivity.start(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener is removed before it is added, so a repeated service connection does not leave
     * this activity registered twice. pendingConnect is checked after registration, so the
     * activity is already listening when W0 runs.
     */
    private final VpnStateHelper.StateListener vpnStateListener = new VpnStateHelper.StateListener() {
        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onServiceConnected() {
            if (vpnStateService.getService() != null) {
                vpnStateService.getService().unregisterListener(MainActivity.this);
                vpnStateService.getService().registerListener(MainActivity.this);

                if (pendingConnect) {
                    W0();
                }
            }
        }
    };

    /**
     * Every tick replaces the status text with the timer's string. It touches a view, so ticks
     * must arrive on the main thread.
     */
    private ConnectionTimer.TimeListener progressListener = new ConnectionTimer.TimeListener() {
        @Override
        public void onTick(long elapsed, String text) {
            statusView.setText(text);
        }
    };

    private VpnStateHelper vpnStateService;

    private int requestCode;

    /**
     * Restores the first-launch flag and sets the ping counter back to zero.
     */
    final class ResetFlagsRunnable implements Runnable {
        final MainActivity activity;

        ResetFlagsRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ServerManager.getInstance().isFirstLaunch.set(true);
            ServerManager.getInstance().pingCount.set(0);
        }
    }

    /**
     * Only clears StyleManager, the same final step as OpenUrlRunnable.
     */
    final class CloseAdRunnable implements Runnable {
        final MainActivity activity;

        CloseAdRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            StyleManager.getInstance().clear();
        }
    }

    final class OpenServerGroupRunnable implements Runnable {
        final MainActivity activity;

        OpenServerGroupRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ServerGroupActivity.start(MainActivity.this.activity);
        }
    }

    /**
     * Same as AdLoadCallback's step-6 continuation, without restarting the session.
     */
    final class StepAdCallback extends AdCallback {
        final HaloServer server;
        final MainActivity activity;

        StepAdCallback(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void onAdClosed(AdBaseView adView) {
            t0(server, 6);
        }

        @Override
        public void onAdShowFailed(AdBaseView adView) {
            t0(server, 6);
        }

        @Override
        public void onAdLoadFailed(AdBaseView adView) {
            t0(server, 6);
        }

    }

    /**
     * Logs each banner event after the default handling in super; it changes no state.
     */
    final class BannerAdListener extends AdListener {
        final MainActivity activity;

        BannerAdListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdClicked");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdFailedToLoad" + loadAdError.toString());

        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdImpression");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            LogUtils.logError(MainActivity.class.getSimpleName(), "首页banner onAdOpened");
        }
    }

    final class NoOpRunnable implements Runnable {
        final MainActivity activity;

        NoOpRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
        }
    }

    final class RefreshRunnable implements Runnable {
        final MainActivity activity;

        RefreshRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            N0();
        }
    }
}
