/*
 * Shows the outcome of a connect or disconnect for one server. The server, a connect step and a
 * reward flag arrive as intent extras. Step 6 starts a ConnectionTimer that updates the elapsed
 * time live. Any other step shows the time since the stored connected_time once and uses the
 * disconnect title and rating hint. Setup also places a type-5 banner when country rules allow and
 * may launch RateActivity. A type-5 BannerLoadedEvent retries the banner later, and onResume may
 * open SplashActivity.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.log.LogUtils;
import app.prefs.SubscriptionPrefs;
import app.util.RateHelper;
import app.util.StringUtil;

import ads.AdManager;
import ads.admob.AdMobManager;

import event.BackEvent;
import event.BannerLoadedEvent;

import com.google.android.gms.ads.AdView;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.HaloServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

import timer.ConnectionTimer;

public class ReportActivity extends BaseActivity {
    private HaloServer server;
    private TextView tvServerName, tvServerType, tvConnectTime, tvHint, tvServerCountry, tvServerCity, tvConnectWay;
    private ConnectionTimer timer;
    private SubscriptionPrefs prefs;
    /**
     * Defaults to 6, the value that selects the connected layout and live timer. initListeners
     * overwrites it from the intent with the same default.
     */
    private int connectStep = 6;
    private boolean rewardMode = false;

    private AdView adView;
    private AdBaseView adHolder;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private LinearLayout adContainer;
    private boolean destroyed = false;

    private void openSplashIfReady() {
        // Starts SplashActivity only when the session is ready and AdManager reports an ad for
        // this activity. It is called from onResume, so it can fire again each time the screen
        // returns to the front.
        if (SessionManager.getInstance().isReady.get()) {
            if (AdManager.getInstance().hasAnyAd(this)) {
                SplashActivity.start(activity, true);
            }
        }
    }

    private void showRateIfNeeded() {
        // The stored count is a string parsed to int. A prompt appears only at exactly 3, 12 or
        // 27, only after a step-4 report, and only while rate_have_rated (set by RateActivity on a
        // five-star rating) is false. For example, a count of 12 launches and 13 does not.
        int all = StringUtil.toInt(prefs.getString("disconnect_success_time_v2"));
        boolean rate = prefs.getBoolean("rate_have_rated");
        LogUtils.logError(ReportActivity.class.getSimpleName(), "disconnectSuccessTime:" + all + " haveRate:" + rate);
        if (!rate && connectStep == 4 && (all == 3 || all == 12 || all == 27)) {
            RateActivity.launch(activity);
        }
    }

    private void loadBanner() {
        // Ad-free users get an emptied container and no ad request.
        if (ServerManager.getInstance().isAdFree()) {
            adContainer.removeAllViews();
            return;
        }
        // Three cases allow a banner: a local or ignore-network country on any step, a target
        // country on a step-6 report, or a non-target country on any other step. Everything else,
        // such as a target country after disconnect (step 4), returns and leaves the container as
        // it was.
        if (ServerManager.getInstance().isLocalCountry() || ServerManager.getInstance().isIgnoreNetworkCountry()) {
            LogUtils.logError(ReportActivity.class.getSimpleName(), "本土或无视网络国家，加载banner");
        } else if (ServerManager.getInstance().isTargetCountry() && connectStep == 6) {
            LogUtils.logError(ReportActivity.class.getSimpleName(), "目标国家报告页连接上vpn，加载banner");
        } else if (!ServerManager.getInstance().isTargetCountry() && connectStep != 6) {
            LogUtils.logError(ReportActivity.class.getSimpleName(), "非目标国家报告页断开连接，加载banner");
        } else {
            return;
        }
        int[] adTypes = {5};
        // A null holder or view skips placement. The BannerLoadedEvent handler calls this method
        // again once a type-5 ad loads.
        adHolder = AdMobManager.getInstance().getAd(adTypes);
        LogUtils.logError(ReportActivity.class.getSimpleName(), "报告页banner加载，currentAdView：" + adHolder);
        if (adHolder != null && adHolder.asAdHolder() != null) {
            // adStatus 4 is the mark this method puts on a holder after claiming its view, so a
            // holder already at 4 is not re-attached here.
            if (adHolder.adStatus != 4) {
                AdView bannerView = adHolder.asAdHolder().adView;
                // Kept so onDestroy can destroy the view this screen claimed.
                adView = bannerView;
                adHolder.adStatus = 4;
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
                adContainer.setVisibility(View.VISIBLE);
            } else {
                LogUtils.logError(ReportActivity.class.getSimpleName(), "报告页横幅已经被其他页面使用");
            }
        }
    }

    public static void start(Context context, HaloServer server, int connectStep) {
        startWithReward(context, server, connectStep, false);
    }

    /**
     * The extras are read back in initListeners, which falls back to step 6 and no reward when
     * they are absent.
     */
    public static void startWithReward(Context context, HaloServer server, int connectStep, boolean isReward) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("tag_server", server);
        intent.putExtra("tag_connect_step", connectStep);
        intent.putExtra("tag_is_reward", isReward);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvServerName = findViewById(R.id.tvServerName);
        tvServerType = findViewById(R.id.tvServerType);
        tvConnectTime = findViewById(R.id.tvConnectTime);
        tvHint = findViewById(R.id.tvHint);
        tvServerCountry = findViewById(R.id.tvServerCountry);
        tvServerCity = findViewById(R.id.tvServerCity);
        tvConnectWay = findViewById(R.id.tvConnectWay);
        adContainer = findViewById(R.id.layoutAd);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initListeners() {
        // Needs the views found in initParams. A null server leaves every server field as laid
        // out.
        server = (HaloServer) getIntent().getSerializableExtra("tag_server");
        connectStep = getIntent().getIntExtra("tag_connect_step", 6);
        rewardMode = getIntent().getBooleanExtra("tag_is_reward", false);
        if (server != null) {
            // An empty server name falls back to the server IP.
            if (!TextUtils.isEmpty(server.serverName)) {
                tvServerName.setText(server.serverName);
            } else {
                tvServerName.setText(server.serverIp);
            }
            tvServerCountry.setText(server.serverCountry);
            tvServerCity.setText(server.serverCity);
            // selectMode 0 shows one connection-way label, and every other mode shows the other.
            if (ServerManager.getInstance().selectMode == 0) {
                tvConnectWay.setText(getString(R.string.report_way_samrt));
            } else {
                tvConnectWay.setText(getString(R.string.report_way_auto));
            }
            tvServerType.setText(server.serverType);
        }
        prefs = new SubscriptionPrefs(activity);
        if (connectStep == 6) {
            // timeListener is a field initializer, so it is already set here even though it
            // appears later in the class. Only this branch creates the timer, which is why
            // onResume and onStop check it for null.
            timer = new ConnectionTimer();
            timer.start(this, timeListener);
            getSupportActionBar().setTitle(getString(R.string.title_report));
            tvHint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ico_shield), null, null, null);
            String hint = getString(R.string.report_hint);
            // The reward hint replaces the default hint in both branches.
            if (rewardMode) {
                hint = getString(R.string.report_reward_hint);
            }
            tvHint.setText(hint);
        } else {
            long connectedTime = prefs.getLong("connected_time");
            // A connected_time of 0 or less leaves the time view untouched. Otherwise elapsed is
            // now minus that value, for example 90000 ms for a start 90 seconds ago. It is shown
            // only if formatting gives non-empty text.
            if (connectedTime > 0) {
                long time = System.currentTimeMillis() - connectedTime;
                String timeText = ConnectionTimer.formatTime(time);
                if (!TextUtils.isEmpty(timeText)) {
                    tvConnectTime.setText(timeText);
                }
            }
            getSupportActionBar().setTitle(getString(R.string.title_report_disconnect));
            tvHint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ico_star_green), null, null, null);
            String hint = getString(R.string.report_rate);
            if (rewardMode) {
                hint = getString(R.string.report_reward_hint);
            }
            tvHint.setText(hint);
        }
        // Runs after connectStep and prefs are set, since both methods read them.
        loadBanner();
        showRateIfNeeded();
    }

    private ConnectionTimer.TimeListener timeListener = new ConnectionTimer.TimeListener() {
        @Override
        public void onTick(long time, String text) {
            tvConnectTime.setText(text);
        }
    };

    @Override
    public void onBackPressed() {
        // Posts BackEvent before the default back handling finishes the screen.
        EventBus.getDefault().post(new BackEvent());
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        // Only tvHint is wired to this handler, in initData. On a step-4 report tapping it opens
        // the rating flow; on other steps it does nothing.
        if (connectStep == 4) {
            //点击任意位置弹出评分框
            RateHelper.rate(activity);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is set only when loadBanner claimed a banner.
        if (adView != null) {
            adView.destroy();
        }
        destroyed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof BannerLoadedEvent) {
            BannerLoadedEvent bannerLoadedEvent = (BannerLoadedEvent) event;
            // Other ad types are ignored. A type-5 load re-runs loadBanner, which may now find a
            // holder.
            if (bannerLoadedEvent.adType == 5) {
                LogUtils.logError("MainActivity", "报告页收到banner加载完成：" + bannerLoadedEvent.adType);
                loadBanner();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Shares a fixed plain-text message through the system chooser.
        if (id == R.id.actionShare) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share_content));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.about_share_with_friend)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openSplashIfReady();
        // The timer exists only on step-6 reports; it is resumed here and stopped in onStop.
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    protected void initData() {
        tvHint.setOnClickListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
