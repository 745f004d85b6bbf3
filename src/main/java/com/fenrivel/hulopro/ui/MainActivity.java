/*
 * Runs the main VPN screen: it loads the server list through ServerManager, lets the user connect
 * or disconnect, and reacts to VpnStateService callbacks and EventBus events. One step value,
 * ServerManager's connectState, is shared by every path; setStep writes it and logs analytics on
 * transitions, and showState draws the views from it on the main thread. A connect runs
 * startConnect, connectServer, startVpnProfile and then stateChanged. On CONNECTED, stateChanged
 * posts ConnectedRunnable and initializes the ad SDKs, which can lead to loadAdsAfterConnect, the
 * interstitial and the report screen. A disconnect runs toggleConnection, DisconnectAdRunnable,
 * disconnect and then the report. The views found in initParams and the helpers built in
 * initListeners are later used without null checks, so both must run before any other path.
 */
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

import payment.NoPurchaseEvent;
import payment.PayData;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import android.os.Looper;
import com.google.android.ump.ConsentRequestParameters;
import com.fenrivel.hulopro.ui.model.ConnectResult;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;
import ads.admob.AdMobManager;
import app.adconfig.AdConfigManager;
import app.adconfig.SessionManager;
import app.event.AuthErrorEvent;
import app.event.BlockedInfo;
import app.event.ErrorEvent;
import app.event.ServerListRefreshEvent;
import app.prefs.SettingsPrefs;
import app.util.BackPressExit;
import app.util.DialogUtil;
import app.util.StringUtil;
import app.util.ToastUtils;
import events.VpnPermissionDeniedEvent;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.VpnStateService;

import app.styles.ActivityCloser;

import ads.AdCallback;
import ads.AdManager;

import app.log.LogUtils;

import ads.admob.AdEventListener;

import app.ad.AdBaseView;

import timer.ConnectionTimer;

import app.prefs.SubscriptionPrefs;

import z3.VpnStateHelper;

/**
 * Implements VpnStateListener so the bound service can call stateChanged. The registration itself
 * happens in vpnStateListener.onServiceConnected, not here.
 */
public class MainActivity extends BaseActivity implements VpnStateService.VpnStateListener {

    /**
     * The process-wide billing instance, obtained in initListeners and added as a lifecycle
     * observer so it follows this activity's lifecycle events.
     */
    private BillingClientLifecycle billingLifecycle;

    /**
     * Started by ConnectedRunnable and resumed in onStart while connected. It is stopped in
     * onStop, disconnect, onDestroy and when a connected tunnel drops.
     */
    private ConnectionTimer connectionTimer;

    private HashMap pendingTasks = new HashMap();

    /**
     * Created when the activity object is constructed, which the platform does on the main thread,
     * so the handler uses the main looper. Every runnable posted here therefore runs on the UI
     * thread, and onDestroy drops whatever is still queued.
     */
    private UiHandler mainHandler = new UiHandler();

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initParams() {
        // These lookups feed fields that showState, updateServerRow and the callbacks use without
        // null checks, so each id must exist in activity_main.
        titleLayout = findViewById(R.id.layoutTitle);
        tvTitle = findViewById(R.id.tvTitle);
        vipButton = findViewById(R.id.ivVip);
        moreButton = findViewById(R.id.ivMore);
        scrollView = findViewById(R.id.scrollView);
        costTimeView = findViewById(R.id.tvCostTime);
        // statusView and costTimeView are the same view. The timer's ticks write into the view
        // that showState shows only in step 6, and showState also uses it as the target for
        // posting work to the main thread.
        statusView = costTimeView;
        connectLayout = findViewById(R.id.layoutConnect);
        spreadAnimation = findViewById(R.id.spreadView);
        connectImageView = findViewById(R.id.ivConnect);
        loadingWheel = findViewById(R.id.pwLoading);
        tapLayout = findViewById(R.id.layoutTap);
        statusTextView = findViewById(R.id.tvStatus);
        serverLayout = findViewById(R.id.layoutServer);
        serverNameView = findViewById(R.id.tvServerName);
    }

    @Override
    protected void initListeners() {
        // The first five ids lead to the connect path in clickListener; each of the other ids has
        // its own case there. Every id must exist in the layout, or findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.tvStatus, R.id.pwLoading, R.id.layoutConnect, R.id.ivConnect, R.id.layoutTap,
                R.id.layoutServer, R.id.tvCostTime, R.id.ivVip, R.id.ivMore, R.id.tvTitle};
        for (int id : ids) {
            findViewById(id).setOnClickListener(clickListener);
        }
        // Binding is asynchronous. Until onServiceConnected runs, getService() returns null, and
        // connectServer then only sets pendingConnect.
        vpnStateHelper = new VpnStateHelper(this, vpnStateListener);
        vpnStateHelper.bind();
        connectionTimer = new ConnectionTimer();
        prefs = new SubscriptionPrefs(this);
        billingLifecycle = BillingClientLifecycle.getInstance(getApplication());
        // As an observer, the billing client receives this activity's lifecycle events without
        // explicit calls from here.
        getLifecycle().addObserver(billingLifecycle);
        sessionHelper = new SessionHelper();
        AdManager.getInstance().attachActivity(this);
    }

    /**
     * The main screen starts waiting for the server list (step 1), asks for it, and sets up
     * consent once the first frame is out.
     */
    @Override
    protected void initData() {
        // Step 1 means loading. showState shows the loading text and spinner, and toggleConnection
        // ignores taps while the step is 1.
        setStep(1);
        showState();
        // ServerLoadCallback moves the step to 2 on success or to 3 on failure. Step 3 makes the
        // next connect tap call startConnect directly.
        ServerManager.getInstance().loadAll(true, true, new ServerLoadCallback(this));
        // Posting defers the consent request until initData has returned, and it then runs on the
        // main looper.
        mainHandler.post(new ConsentRunnable(this));
        AnalyticsEvents.logOpenMainPage();
    }

    /**
     * Asks UMP for the consent state, except where the VPN country needs none.
     */
    private void requestConsentInfo() {
        // When the server manager reports this country, no UMP request is made, and no consent
        // form can appear from this screen.
        if (ServerManager.getInstance().isVpnConnectedCountry()) {
            return;
        }
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Both listeners keep a reference to this activity so they can reach its context when UMP
        // calls back.
        consentInformation.requestConsentInfoUpdate((Activity) activity, new ConsentRequestParameters.Builder().build(),
                new ConsentUpdateSuccessListener(this), new ConsentUpdateFailureListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop stops the timer. This resumes it only when the step is still 6 (connected), so a
        // tunnel that dropped while the screen was hidden does not restart the clock.
        if (ServerManager.getInstance().connectState == 6) {
            connectionTimer.resume();
        }
    }


    public native void s0(String cachedContent, String adContent);

    /** The report after a disconnect; a rewarded ad gives the reward wording. */
    private void openReportWithReward(HaloServer server, int step, boolean showRatingDirect) {
        ReportActivity.startWithReward(activity, server, step, showRatingDirect);
    }

    /**
     * Records a failed connect and says whether to try another server: only while retries are
     * left and the connect has not run out of time.
     */
    private boolean recordConnectFailure(HaloServer server, long expireTs, VpnStateService.ErrorState error) {
        // Builds the record that ServerManager keeps as connectResult, so other screens can read
        // the last failure.
        ConnectResult result = new ConnectResult();
        result.server = server;
        result.error = error;
        // Pre-increment, so the first failure stores connectCount 1.
        result.connectCount = ++retryCount;
        result.connectStep = ServerManager.getInstance().connectState;
        ServerManager.getInstance().connectResult = result;
        AnalyticsEvents.logVpnConnectFailedWithError(String.valueOf(error));
        // With maxRetry 3, the failures counted 1 and 2 return true if the deadline has not
        // passed, and the third returns false. retryCount is reset to 0 only when stateChanged
        // sees CONNECTED.
        return retryCount < ServerManager.getInstance().maxRetry && System.currentTimeMillis() < expireTs;
    }

    public native void A0();

    /**
     * Once connected, the ads are loaded through the tunnel, and after the configured wait the
     * connected interstitial is tried.
     */
    private void loadAdsAfterConnect(HaloServer targetServer) {
        // Ad config is applied and the tunnel ads are requested before initialized is set, so the
        // flag is not raised before loading has begun.
        AdManager.getInstance().applyConfig();
        AdMobManager.getInstance().loadVpnAds();
        AdManager.getInstance().initialized.set(true);
        // Stored before the delayed post, because WaitAdRunnable subtracts this value to log how
        // long it waited.
        ServerManager.getInstance().adWaitStartTime.set(System.currentTimeMillis());
        AnalyticsEvents.logVpnWaitConnectedAd();
        // A configured wait of 3 seconds gives a delay of 3000 ms before the interstitial is
        // tried.
        mainHandler.postDelayed(new WaitAdRunnable(this, targetServer),
                AdConfigManager.getInstance().getAdWaitTimeSecond() * 1000);
    }

    /**
     * The forced-update dialog: update opens the URL the backend gave, or else the store page;
     * either way the app closes.
     */
    public void showUpdateDialog() {
        // The "http" prefix also matches "https". A null message, or one that is plain text, falls
        // back to the package name, which is then handed to openUrlOrMarket.
        String url = updateMessage != null && updateMessage.startsWith("http") ? updateMessage : getPackageName();
        // The confirm button runs OpenUrlRunnable and the cancel button runs FinishAllRunnable.
        DialogUtil.showConfirmDialog(activity, getString(R.string.main_update_title),
                getString(R.string.main_update_message), getString(R.string.main_update_ok),
                getString(R.string.main_update_cancel), new OpenUrlRunnable(this, url), new FinishAllRunnable(this));
    }

    /** Starts the connect that waited for the VPN service. */
    public void startPendingConnect() {
        // Cleared first, so a second onServiceConnected does not start the same connect again.
        pendingConnect = false;
        // Uses the server that connectServer stored before it found the service unbound.
        startVpnProfile(ServerManager.getInstance().connectedServer);
    }

    private native boolean m0();

    /** A change of subscription: the VIP mark follows it. */
    private void updateVipMark() {
        // The selected state of the VIP image follows ServerManager's VIP check each time this
        // runs.
        vipButton.setSelected(ServerManager.getInstance().isVipUser());
    }

    /** The server row: the connected or picked server, the picked group, or smart connect. */
    private void updateServerRow() {
        ServerManager manager = ServerManager.getInstance();
        // The picked server is shown only when selectMode is 1. While connected with the service
        // bound, the service's own server replaces it, so the row names the server that is
        // actually in use.
        HaloServer server = manager.selectMode == 1 ? manager.connectedServer : null;
        if (manager.connectState == 6 && vpnStateHelper.getService() != null) {
            server = vpnStateHelper.getService().getServer();
        }
        if (server != null) {
            serverNameView.setText(server.getShowName());
        } else if (manager.selectMode == 1 && manager.currentTitle != null) {
            // Without a server object, selectMode 1 falls back to the country of the picked group
            // (currentTitle). selectMode 2 shows the recommend text, and any other case shows
            // smart connect.
            serverNameView.setText(manager.currentTitle.serverCountry);
        } else if (manager.selectMode == 2) {
            serverNameView.setText(R.string.main_recommend_server);
        } else {
            serverNameView.setText(R.string.main_smart_connect_server);
        }
    }

    /** Hands the server to VpnProfileControlActivity, which asks the VPN permission and connects. */
    private void startVpnProfile(HaloServer server) {
        Intent intent = new Intent(activity, VpnProfileControlActivity.class);
        // The action and the extra name are plain strings that VpnProfileControlActivity has to
        // match to find the server.
        intent.setAction("org.strongswan.android.action.START_PROFILE");
        intent.putExtra("org.strongswan.android.VPN_SERVER", server);
        startActivity(intent);
    }


    private native void M0();

    /**
     * Connects to the chosen server; a VIP server needs a subscription. Until the VPN service is
     * bound the connect waits (startPendingConnect).
     */
    private void connectServer(HaloServer currentServer) {
        // A null selected server ends the attempt in step 4, which showState draws with the
        // default tap-to-connect text.
        if (currentServer == null) {
            setStep(4);
            showState();
            ToastUtils.showShortToast(getString(R.string.halo_server_not_found));
            return;
        }
        // A VIP server without a subscription also returns to step 4 and opens the payment screen
        // instead of connecting.
        if (currentServer.isVipServer() && !ServerManager.getInstance().isVipUser()) {
            setStep(4);
            showState();
            PaymentActivity.start(activity);
            return;
        }
        // Stored before the tunnel starts, so startPendingConnect and updateServerRow can find the
        // server. The start time is the origin of stateChanged's 60-second retry deadline.
        ServerManager.getInstance().connectedServer = currentServer;
        ServerManager.getInstance().connectStartTime.set(System.currentTimeMillis());
        if (vpnStateHelper.getService() != null) {
            startVpnProfile(currentServer);
        } else {
            // Read in vpnStateListener.onServiceConnected, which then calls startPendingConnect.
            pendingConnect = true;
        }
    }

    /** After a list load: the server row and the VIP mark follow the new list. */
    private void postServerRowUpdate() {
        // Posting through a view puts the work on the main thread, whichever thread delivered the
        // list callback.
        costTimeView.post(new Runnable() {
            @Override
            public void run() {
                updateVipMark();
                updateServerRow();
            }
        });
    }

    private native void R0();

    /** The interstitial after connecting; the report (step 6) follows it, or comes at once. */
    private void showConnectedInterstitial(HaloServer currentServer) {
        // A false return means no ad was shown and AdLoadCallback will not run, so the report
        // opens here at once, still with step 6.
        if (!AdManager.getInstance().showInterstitial(activity, new AdLoadCallback(this, currentServer))) {
            AnalyticsEvents.logVpnWaitConnectedAdFail();
            openReport(currentServer, 6);
        }
    }

    private native void B0();

    private native void D0();

    /**
     * Starts a connect (step 5), loading the server list first when it is missing or must be
     * reloaded.
     */
    private void startConnect() {
        // Step 5 is set before any loading, so the screen shows connecting even while the list is
        // still being fetched.
        setStep(5);
        showState();
        // An empty list or a set isFirstLaunch flag forces a reload. ConnectLoadCallback clears
        // the flag and then connects to the selected server.
        if (ServerManager.getInstance().getServers().isEmpty() || ServerManager.getInstance().isFirstLaunch.get()) {
            ServerManager.getInstance().loadAll(true, true, new ConnectLoadCallback(this));
        } else {
            connectServer(ServerManager.getInstance().getSelectedServer());
        }
    }

    private native void F0();

    private native void H0();

    private native void I0();

    private native void K0();

    private native void j0();

    /**
     * Before the first connect the user is asked to accept the VPN; true means go on at once,
     * otherwise the callback runs when the user accepts.
     */
    private boolean confirmVpnUse(Runnable callback) {
        int state = ServerManager.getInstance().connectState;
        // A connected tunnel (step 6) skips the dialog, because the tap then means disconnect. The
        // "settings_allow_use_vpn" preference also skips it.
        if (state == 6 || new SettingsPrefs(activity).getBoolean("settings_allow_use_vpn")) {
            return true;
        }
        // The OK button runs the callback. Cancel gets null, so declining leaves the step
        // unchanged.
        DialogUtil.showConfirmDialog(activity, getString(R.string.main_vpn_confirm_title),
                getString(R.string.main_vpn_confirm_message), getString(R.string.main_vpn_confirm_ok),
                getString(R.string.main_update_cancel), callback, null);
        return false;
    }

    private native void o0();

    /** The connect button: connect when idle, disconnect when connected, cancel when busy. */
    private void toggleConnection() {
        int state = ServerManager.getInstance().connectState;
        // Step 6: the disconnect is posted so DisconnectAdRunnable can show an interstitial first.
        if (state == 6) {
            ServerManager.getInstance().isAutoConnect = true;
            VpnStateService service = vpnStateHelper.getService();
            // The service's server is preferred. connectedServer is used only while the service is
            // not bound.
            HaloServer server = service != null ? service.getServer() : ServerManager.getInstance().connectedServer;
            mainHandler.post(new DisconnectAdRunnable(this, server));
        } else if (state == 5 || state == 7 || state == 9 || state == 10) {
            pendingConnect = false;
            disconnect();
            setStep(4);
            showState();
        } else if (state != 1) {
            startConnect();
        }
    }

    public native void z0();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops the service from calling stateChanged on a destroyed activity.
        if (vpnStateHelper.getService() != null) {
            vpnStateHelper.getService().unregisterListener(this);
        }
        vpnStateHelper.unbind();
        // A null token removes every queued runnable, including a pending WaitAdRunnable or retry,
        // so none of them touch views after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        connectionTimer.stop();
        // The animation is stopped explicitly, since showState will no longer run for this
        // activity.
        sessionHelper.stopSession();
        spreadAnimation.stop();
    }

    /**
     * Sets connectState to 4 before hiding the wheel and calling showState, so showState already
     * sees the new state. It touches loadingWheel, so it must run on the main thread.
     */
    final class DisconnectedRetryRunnable implements Runnable {
        final MainActivity activity;

        DisconnectedRetryRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Assigned directly instead of through setStep, so this change is neither logged nor
            // counted for analytics.
            ServerManager.getInstance().connectState = 4;
            activity.loadingWheel.setVisibility(View.GONE);
            showState();
        }
    }

    private void openReport(HaloServer targetServer, int step) {
        ReportActivity.start(activity, targetServer, step);
    }

    private native void y0();

    /**
     * Posted by stateChanged when the tunnel goes off for any reason other than a retryable
     * failure. Like the retry variant, it sets step 4 without setStep, hides the spinner and
     * redraws.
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
            showState();
        }
    }

    /**
     * Starts a new connect after stateChanged has blocked the failed server. retryCount is not
     * reset, so the limit in recordConnectFailure counts across these attempts.
     */
    final class ConnectRetryRunnable implements Runnable {
        final MainActivity activity;

        ConnectRetryRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.startConnect();
        }
    }

    /**
     * Posted after disconnect() when a server is picked while connected, so the new connect starts
     * on a later pass of the main looper than the disconnect call.
     */
    final class ConnectAgainRunnable implements Runnable {
        final MainActivity activity;

        ConnectAgainRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            startConnect();
        }
    }

    /**
     * Posted when a server or group is picked while not connected, so the connect starts right
     * after the event handler returns.
     */
    final class ConnectRunnable implements Runnable {
        final MainActivity activity;

        ConnectRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.startConnect();
        }
    }

    /**
     * Runs the disconnect step with an optional interstitial. VIP users and a false return from
     * showInterstitial take the same route, disconnect then openReport with step 4. Every ad
     * outcome (closed, show failed, load failed) calls disconnect then openReportAfterAd, so the
     * flow goes on whether or not an ad is seen.
     */
    final class DisconnectAdRunnable implements Runnable {
        final MainActivity activity;
        final HaloServer server;

        DisconnectAdRunnable(MainActivity activity, HaloServer server) {
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void run() {
            if (ServerManager.getInstance().isVipUser()) {
                LogUtils.logError("MainActivity", "vip用户，断开无需广告");
                MainActivity.this.disconnect();
                openReport(server, 4);
                return;
            }

            // Set before the ad is shown. Each branch below then calls disconnect, which sets the
            // flag back to false.
            ServerManager.getInstance().isAutoConnect = true;
            if (!AdManager.getInstance().showInterstitial(activity, new AdCallback() {
                @Override
                public void onAdClosed(AdBaseView ad) {
                    activity.disconnect();
                    activity.openReportAfterAd(ad, server);

                }

                @Override
                public void onAdShowFailed(AdBaseView ad) {
                    activity.disconnect();
                    activity.openReportAfterAd(ad, server);

                }

                @Override
                public void onAdLoadFailed(AdBaseView ad) {
                    activity.disconnect();
                    activity.openReportAfterAd(ad, server);

                }
            })) {
                LogUtils.logError("MainActivity", "断开，但是没有广告");
                LogUtils.logError("MainActivity", "swVpnServiceRunning: " + VpnStateService.swVpnServiceRunning.get()
                        + " rayVpnServiceRunning: " + VpnStateService.rayVpnServiceRunning.get());
                disconnect();
                openReport(server, 4);
            }
        }
    }

    /**
     * Turns the VPN off (step 7 until the service reports it) and counts the disconnect; does
     * nothing when the VPN is already off.
     */
    private void disconnect() {
        // Cleared before the early return, so the flag is false even when the VPN is already off.
        ServerManager.getInstance().isAutoConnect = false;
        // The timer and the session stop before the service check, so both end even when the
        // service is unbound or already disabled.
        connectionTimer.stop();
        sessionHelper.stopSession();
        VpnStateService service = vpnStateHelper.getService();
        if (service == null || service.getState() == VpnStateService.State.DISABLED) {
            return;
        }
        // Read before service.disconnect(), because the service state changes once the disconnect
        // begins.
        boolean wasConnected = service.getState() == VpnStateService.State.CONNECTED;
        // Step 7 (disconnecting) makes stateChanged treat the coming DISABLED as an expected
        // disconnect rather than a drop.
        setStep(7);
        service.disconnect();
        if (wasConnected) {
            // The count is kept as a string in prefs; a stored "4" becomes "5". Only a disconnect
            // from CONNECTED is counted, not the cancel of a connect in progress.
            int count = StringUtil.toInt(prefs.getString("disconnect_success_time_v2"));
            prefs.putString("disconnect_success_time_v2", String.valueOf(count + 1));
        }
    }

    private void openReportAfterAd(AdBaseView adView, HaloServer targetServer) {
        // Posting lets the ad callback return before the report screen is started from the main
        // looper.
        mainHandler.post(new ShowAfterAdRunnable(this, adView, targetServer));
    }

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
                // A null ad gives false. Only an ad whose adType is 3 makes the report take the
                // showRatingDirect path.
                boolean showRatingDirect = ad != null && ad.adType == 3;
                // Step 4 tells the report screen that this follows a disconnect.
                openReportWithReward(server, 4, showRatingDirect);
        }
    }

    /**
     * The forced-update event is logged before the URL or market page is opened, and ActivityCloser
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
            ActivityCloser.getInstance().clear();
        }
    }

    /**
     * Logs how long it has been since the value held in adWaitStartTime, in whole seconds. Integer
     * division truncates, so 2500 ms logs as 2. Then showConnectedInterstitial runs with the
     * server.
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
            // Milliseconds between now and the stored adWaitStartTime value.
            long waited = System.currentTimeMillis() - ServerManager.getInstance().adWaitStartTime.get();
            LogUtils.logError(MainActivity.class.getSimpleName(), "等待广告" + waited / 1000);
            showConnectedInterstitial(server);
        }
    }

    /**
     * Once UMP has updated the consent state, loadAndShowConsentFormIfRequired shows a form only
     * when UMP says one is required. The dismiss callback logs any form error and then whether ads
     * may be requested.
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
     * A failed consent update is only logged. No retry is scheduled here.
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

    /**
     * Posted from initData so requestConsentInfo runs on the main looper after setup.
     */
    final class ConsentRunnable implements Runnable {
        final MainActivity activity;

        ConsentRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            requestConsentInfo();
        }
    }

    /**
     * connectState is logged around setStep(6) so the log shows the value before and after the
     * step. The status view is made visible before the timer starts, because every tick writes into
     * it.
     */
    final class ConnectedRunnable implements Runnable {
        final MainActivity activity;

        ConnectedRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            LogUtils.logError(MainActivity.class.getSimpleName(), "step：" + ServerManager.getInstance().connectState);

            setStep(6);
            LogUtils.logError(MainActivity.class.getSimpleName(), "after step：" + ServerManager.getInstance().connectState);

            statusView.setVisibility(View.VISIBLE);
            // timeListener writes each tick's text into statusView, which the line above has made
            // visible.
            connectionTimer.start(activity, timeListener);
            showState();
        }
    }

    /**
     * serverNameView holds the name text written by updateServerRow; statusView receives the timer
     * text.
     */
    private TextView serverNameView, durationView, ipView, statusView;

    private ProgressWheel loadingWheel;

    private View serverLayout;

    /**
     * A static nested class, so the handler holds no reference to the activity. handleMessage adds
     * nothing, and the code only posts runnables to it.
     */
    static class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The step held before the latest setStep call. setStep compares it with the new step so that
     * connect and success analytics are logged once per transition.
     */
    private int lastStep;

    /**
     * Failed connect attempts since the last success. recordConnectFailure increments it, and
     * stateChanged clears it on CONNECTED.
     */
    private int retryCount;

    /**
     * Started on CONNECTED, restarted after the post-connect ad, and stopped on disconnect, on a
     * drop and in onDestroy.
     */
    private SessionHelper sessionHelper;

    private native void L0();

    @Override
    public void onStop() {
        super.onStop();
        // The timer is paused while the screen is hidden; onStart resumes it if the tunnel is
        // still up.
        connectionTimer.stop();
    }

    private native void V0();

    public static void startWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, MainActivity.class);
        // The caller's flags are added unchanged, so the caller decides how the task and back
        // stack are handled.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The activity finishes only when exitOnDoubleBack
        // returns true; otherwise back does nothing else here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BackPressExit.exitOnDoubleBack(this)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Every ad outcome continues with openReport at step 6. When a session helper exists, the
     * session is stopped before it is started again, so a running session is ended rather than
     * doubled.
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
            openReport(server, 6);
            // The session is restarted after the connected ad, whichever way the ad ends.
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }

        @Override
        public void onAdShowFailed(AdBaseView adView) {
            openReport(server, 6);
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }

        @Override
        public void onAdLoadFailed(AdBaseView adView) {
            openReport(server, 6);
            if (sessionHelper != null) {
                sessionHelper.stopSession();
                sessionHelper.startSession();
            }
        }
    }

    private native void C0();

    /** Shows the state: status text, connect art, spinner, spread, timer and server row. */
    private void showState() {
        // Called from callback threads too. Off the main thread the method re-posts itself and
        // returns, so the view writes below run only on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            costTimeView.post(this::showState);
            return;
        }
        int state = ServerManager.getInstance().connectState;
        // The spinner shows for loading (1), connecting (5) and disconnecting (7).
        boolean busy = state == 1 || state == 5 || state == 7;
        int status;
        // Steps 2 and 4, and the 9 and 10 that toggleConnection treats as busy, fall through to
        // the tap-to-connect text.
        switch (state) {
            case 1:
                status = R.string.main_status_loading;
                break;
            case 3:
                status = R.string.main_status_load_failed;
                break;
            case 5:
                status = R.string.main_status_connecting;
                break;
            case 6:
                status = R.string.main_status_connected;
                break;
            case 7:
                status = R.string.main_status_disconnecting;
                break;
            default:
                status = R.string.main_status_tap_connect;
                break;
        }
        statusTextView.setText(status);
        loadingWheel.setVisibility(busy ? View.VISIBLE : View.GONE);
        connectImageView.setImageResource(state == 6 ? R.drawable.ico_connected : R.drawable.ico_connect);
        // The spread animation runs while connecting and while connected, and stops in every other
        // step.
        if (state == 5 || state == 6) {
            spreadAnimation.start();
        } else {
            spreadAnimation.stop();
        }
        // INVISIBLE rather than GONE keeps the timer's space in the layout when not connected.
        costTimeView.setVisibility(state == 6 ? View.VISIBLE : View.INVISIBLE);
        updateServerRow();
        updateVipMark();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad manager is told of each resume before the screen is redrawn.
        AdMobManager.getInstance().resume(this);
        // The step may have changed while another screen was on top, so the views are redrawn from
        // connectState.
        showState();
        // When the session is ready and any ad is available, SplashActivity is started with true.
        if (SessionManager.getInstance().isReady.get() && AdManager.getInstance().hasAnyAd(this)) {
            SplashActivity.start(activity, true);
        }
    }

    /**
     * Both callbacks post their work to mainHandler, so destroy and loadAdsAfterConnect run on the
     * main looper whatever thread delivers the callback. The current ads are destroyed before
     * loadAdsAfterConnect receives the server. After an init failure, loadAdsAfterConnect runs only
     * when areAdsLoaded is true; otherwise only the log happens.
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
                    loadAdsAfterConnect(server);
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
                        loadAdsAfterConnect(server);
                    }
                });
            }
        }
    }

    /**
     * Chosen in stateChanged when "first_init_sdk_v7" is false. It runs the same steps as
     * AdInitCallback: destroy the current ads and call loadAdsAfterConnect on the main looper
     * after success, or after failure only when areAdsLoaded is true.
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
                    loadAdsAfterConnect(server);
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
                        loadAdsAfterConnect(server);
                    }
                });
            }
        }
    }

    /**
     * Load errors are ignored. On success, isVip is cleared before updateVipMark and
     * updateServerRow, and the work is posted to costTimeView so it runs on the main thread. The
     * server list itself is not read.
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
                    updateVipMark();
                    updateServerRow();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Same steps as ServerLoaded. Load errors are ignored, and on success the VIP flag is cleared
     * and the VIP mark and server row are refreshed on the main thread.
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
                    updateVipMark();
                    updateServerRow();
                }
            });
        }
    }

    /**
     * The error path reports step 3 and the success path step 2, both with isVip cleared first.
     * showState is posted to the costTimeView queue, but postServerRowUpdate is called directly on
     * the callback thread, so postServerRowUpdate does not wait for showState.
     */
    final class ServerLoadCallback implements ServerManager.ResultCallback {
        final MainActivity activity;

        ServerLoadCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
            ServerManager.getInstance().isVip = false;
            // setStep runs on the callback thread. Only the drawing is posted, so connectState is
            // already 3 before showState runs.
            setStep(3);
            costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    showState();
                }
            });
        }

        @Override
        public void onSuccess(final List serverList) {
            ServerManager.getInstance().isVip = false;
            // Step 2 has no case of its own in showState, so the screen shows the tap-to-connect
            // text.
            setStep(2);
            costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    showState();
                }
            });
            postServerRowUpdate();
        }
    }

    /**
     * Besides showing the connect time, this view is the target for posting work to the main
     * thread in showState and the list callbacks.
     */
    private TextView costTimeView;

    private View tapLayout, titleLayout, connectLayout;

    private SpreadView spreadAnimation;

    /**
     * connectImageView shows the connected or the connect drawable, chosen in showState from step
     * 6.
     */
    private ImageView connectImageView, tapIcon;

    private LinearLayout connectPanel;

    private ImageView moreButton;

    /**
     * Its selected state marks a subscriber; see updateVipMark.
     */
    private ImageView vipButton;

    private TextView tvTitle;

    private ScrollView scrollView;

    /**
     * Both outcomes clear isFirstLaunch, so it is false after either result; ResetFlagsRunnable
     * sets it back to true. Unlike the success path, onError calls setStep and showState on the
     * callback thread without posting.
     */
    final class ConnectLoadCallback implements ServerManager.ResultCallback {
        final MainActivity activity;

        ConnectLoadCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String errorMsg) {
            // A failed load still clears the flag, so the next startConnect with a non-empty list
            // connects without reloading.
            ServerManager.getInstance().isFirstLaunch.set(false);
            // Returning to step 4 ends the connect that startConnect began with step 5.
            setStep(4);
            showState();
        }

        @Override
        public void onSuccess(final List serverList) {
            activity.costTimeView.post(new Runnable() {
                @Override
                public void run() {
                    ServerManager.getInstance().isFirstLaunch.set(false);
                    updateServerRow();
                    // Read only after the new list has arrived, so the selection comes from that
                    // list.
                    HaloServer targetServer = ServerManager.getInstance().getSelectedServer();
                    connectServer(targetServer);
                }
            });
        }
    }

    /**
     * Holds "connected_time", "first_init_sdk_v7" and the "disconnect_success_time_v2" count that
     * this activity reads or writes.
     */
    private SubscriptionPrefs prefs;

    /** Moves the screen to a step (see ServerManager.connectState); the views follow in showState. */
    private void setStep(int step) {
        // The old step is saved before the overwrite, because the analytics checks below need both
        // values.
        lastStep = ServerManager.getInstance().connectState;
        ServerManager.getInstance().connectState = step;
        LogUtils.logError(MainActivity.class.getSimpleName(), "step " + lastStep + " -> " + step);
        // A move from 4 to 5 logs a connect; 5 to 5 logs nothing. Likewise a move into 6 logs a
        // connect success only once.
        if (step == 5 && lastStep != 5) {
            AnalyticsEvents.logVpnConnect();
        } else if (step == 6 && lastStep != 6) {
            AnalyticsEvents.logVpnConnectSuccess();
        }
    }

    /**
     * The VPN service's state: connecting, connected (time stored, session started, the timer and
     * the ad steps follow), or off after a disconnect, a failure or a drop.
     */
    @Override
    public void stateChanged() {
        VpnStateService service = vpnStateHelper.getService();
        // Callbacks can arrive before binding finishes or after unbinding; without a service there
        // is nothing to read.
        if (service == null) {
            return;
        }
        int state = ServerManager.getInstance().connectState;
        switch (service.getState()) {
            case CONNECTING:
                // Avoids a second connect event when startConnect has already set step 5.
                if (state != 5) {
                    setStep(5);
                }
                showState();
                break;
            case CONNECTED:
                // A repeated CONNECTED while already in step 6 is ignored, so the session, timer
                // and ad setup run once per connection.
                if (state == 6) {
                    break;
                }
                retryCount = 0;
                prefs.putLong("connected_time", System.currentTimeMillis());
                sessionHelper.startSession();
                // Posted, so the step change and the timer start happen on the main looper.
                mainHandler.post(new ConnectedRunnable(this));
                HaloServer server = service.getServer();
                // The stored flag decides which listener initSdks gets and is also passed to
                // initSdks. Both listeners end in loadAdsAfterConnect when init succeeds.
                boolean firstInitSdk = prefs.getBoolean("first_init_sdk_v7");
                AdManager.getInstance().initSdks(firstInitSdk, firstInitSdk
                        ? new AdInitCallback(this, server) : new AdInitFallbackCallback(this, server));
                break;
            case DISABLED:
                // A DISABLED that arrives while connecting with an error state is a failed
                // attempt. Without an error it falls to the branch below.
                if (state == 5 && service.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
                    HaloServer failed = service.getServer();
                    // The deadline is 60 seconds after connectServer stored the start time. A
                    // failure 45 s in with retries left tries again; a failure 61 s in stops.
                    long expireTs = ServerManager.getInstance().connectStartTime.get() + 60 * 1000L;
                    if (recordConnectFailure(failed, expireTs, service.getErrorState())) {
                        // The failed server is blocked before the retry is posted, so the next
                        // startConnect runs after the block is in place.
                        ServerManager.getInstance().blockServer(failed);
                        mainHandler.post(new ConnectRetryRunnable(this));
                    } else {
                        // Out of retries or time: step 4 is set here, and the posted runnable sets
                        // 4 again, hides the spinner and redraws on the main thread.
                        setStep(4);
                        mainHandler.post(new DisconnectedRetryRunnable(this));
                    }
                } else if (state == 6 || state == 7 || state == 5) {
                    // disconnect() sets step 7 before calling the service, so a DISABLED seen in
                    // step 6 did not come through disconnect(). Only this case is logged as an
                    // abnormal disconnect, with the timer and session stopped here.
                    if (state == 6) {
                        AnalyticsEvents.logVpnDisconnectAbnormal(String.valueOf(service.getErrorState()));
                        connectionTimer.stop();
                        sessionHelper.stopSession();
                    }
                    mainHandler.post(new DisconnectedRunnable(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A picked server or group connects (or switches when connected); subscription changes,
     * backend errors, list refreshes and a refused VPN permission update the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // A picked server or group updates the row first. While connected, the tunnel is turned
        // off and the connect is posted, so the switch runs as a disconnect followed by a fresh
        // startConnect.
        if (event instanceof HaloServer || event instanceof HaloServerTitle) {
            updateServerRow();
            if (ServerManager.getInstance().connectState == 6) {
                disconnect();
                mainHandler.post(new ConnectAgainRunnable(this));
            } else {
                mainHandler.post(new ConnectRunnable(this));
            }
        } else if (event instanceof PayData || event instanceof NoPurchaseEvent) {
            updateVipMark();
            // After a purchase change the list is reloaded only while isFirstLaunch is set.
            // ServerLoaded then clears the VIP flag and redraws the mark and the row.
            if (ServerManager.getInstance().isFirstLaunch.get()) {
                ServerManager.getInstance().loadAll(false, true, new ServerLoaded(this));
            }
        } else if (event instanceof AuthErrorEvent) {
            // The message is kept because showUpdateDialog uses it as the URL when it starts with
            // "http".
            updateMessage = ((AuthErrorEvent) event).message;
            showUpdateDialog();
        } else if (event instanceof ErrorEvent) {
            DialogUtil.showMessageDialog(activity, getString(R.string.main_error_title),
                    ((ErrorEvent) event).message, getString(R.string.main_update_cancel), null);
        } else if (event instanceof BlockedInfo) {
            DialogUtil.showMessageDialog(activity, getString(R.string.main_error_title),
                    ((BlockedInfo) event).message, getString(R.string.main_update_cancel), null);
        } else if (event instanceof ServerListRefreshEvent) {
            updateServerRow();
        } else if (event instanceof VpnPermissionDeniedEvent) {
            // When the VPN permission is refused, the waiting connect is dropped and the screen
            // returns to the idle step 4.
            pendingConnect = false;
            setStep(4);
            showState();
        }
    }

    /** What the backend said with a forced update: a text, or the URL to update from. */
    private String updateMessage;

    /*是否请求连接*/
    private boolean pendingConnect;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;
    }

    /**
     * Shows the status text chosen from the step in showState.
     */
    private TextView statusTextView;

    /**
     * Several views share the connect path. authState 100 wins over everything, then connectState
     * 3; only otherwise is confirmVpnUse consulted. toggleConnection runs directly only when
     * confirmVpnUse returns true; otherwise the only route to it from here is the runnable handed
     * to confirmVpnUse, which also logs the accept event.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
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
                        showUpdateDialog();
                    } else if (ServerManager.getInstance().connectState == 3) {
                        startConnect();
                    } else {
                        if (confirmVpnUse(new Runnable() {
                            @Override
                            public void run() {
                                toggleConnection();
                                AnalyticsEvents.logVpnAccept();
                            }
                        })) {
                            toggleConnection();
                        }
                    }
                    break;

                case R.id.layoutServer:
                    if (ServerManager.getInstance().authState == 100) {
                        showUpdateDialog();
                    } else {
                        // When canSelectServer returns false, the tap on the server row does
                        // nothing.
                        if (ServerManager.getInstance().canSelectServer())
                            ServerGroupActivity.start(activity);
                    }
                    break;
                case R.id.tvCostTime:
                    // The report opens only while connected with the service bound, and it gets
                    // the service's server and step 6.
                    if (ServerManager.getInstance().connectState == 6 && vpnStateHelper.getService() != null) {
                        HaloServer connectedServer = vpnStateHelper.getService().getServer();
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
                    // The ad test screen opens from the title only when SwanApplication.testMode
                    // is set.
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
     * activity is already listening when startPendingConnect runs.
     */
    private final VpnStateHelper.StateListener vpnStateListener = new VpnStateHelper.StateListener() {
        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onServiceConnected() {
            if (vpnStateHelper.getService() != null) {
                vpnStateHelper.getService().unregisterListener(MainActivity.this);
                vpnStateHelper.getService().registerListener(MainActivity.this);

                if (pendingConnect) {
                    startPendingConnect();
                }
            }
        }
    };

    private ConnectionTimer.TimeListener timeListener = new ConnectionTimer.TimeListener() {
        @Override
        public void onTick(long elapsed, String text) {
            // The formatted text from the timer goes straight into statusView, which shares its
            // view with costTimeView.
            statusView.setText(text);
        }
    };

    /**
     * Created and bound in initListeners and unbound in onDestroy. getService() stays null until
     * the binding completes.
     */
    private VpnStateHelper vpnStateHelper;

    private int requestCode;

    final class ResetFlagsRunnable implements Runnable {
        final MainActivity activity;

        ResetFlagsRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Setting isFirstLaunch makes the next startConnect reload the list, and lets PayData
            // or NoPurchaseEvent trigger a reload. The ping count restarts at zero.
            ServerManager.getInstance().isFirstLaunch.set(true);
            ServerManager.getInstance().pingCount.set(0);
        }
    }

    /**
     * Only clears ActivityCloser, the same final step as OpenUrlRunnable.
     */
    final class FinishAllRunnable implements Runnable {
        final MainActivity activity;

        FinishAllRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ActivityCloser.getInstance().clear();
        }
    }

    /**
     * Starts ServerGroupActivity with the outer activity's context field, not with this runnable's
     * own field.
     */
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
     * Continues with openReport at step 6 on every ad outcome, like AdLoadCallback but without
     * restarting the session.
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
            openReport(server, 6);
        }

        @Override
        public void onAdShowFailed(AdBaseView adView) {
            openReport(server, 6);
        }

        @Override
        public void onAdLoadFailed(AdBaseView adView) {
            openReport(server, 6);
        }

    }

    /**
     * Each callback calls the AdListener superclass first and then only logs the banner event. The
     * load failure also logs the error's text.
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

    /**
     * Runs postServerRowUpdate, which in turn posts the VIP mark and server row refresh to the
     * main thread.
     */
    final class RefreshRunnable implements Runnable {
        final MainActivity activity;

        RefreshRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            postServerRowUpdate();
        }
    }
}
