/*
 * Splash screen that reads VPN and region state from ServerManager to decide whether to try an ad,
 * then either opens MainActivity or just closes. initListeners registers the ad listener and hands
 * SDK setup to ThreadUtils.run. It then picks a branch that ends in tryShowAd or finishAfterDelay.
 * tryShowAd starts the wave, a SpreadView plus an AnimatorSet whose end asks AdManager for a
 * regional ad. An ad dismissal, a show or load failure, a closed ad and any animation cancel all
 * lead into finishAfterDelay. The static delayMillis and maxWaves set how long each wait lasts and
 * how many waits run before giving up, and the back key is swallowed so the user cannot leave
 * early.
 */
package com.fenrivel.hulopro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.views.SpreadView;

import ads.AdCallback;
import ads.AdOutsideListener;
import ads.AdManager;
import ads.admob.AdEventListener;
import ads.admob.AdMobManager;

import app.ad.AdBaseView;
import app.adconfig.AdConfigManager;
import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.log.LogUtils;
import app.prefs.SubscriptionPrefs;
import styles.ActivityStack;
import util.ThreadUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    /**
     * Timer set rebuilt by setupWaveAnim and set to null in onDestroy; the restart in the end
     * listener checks for that null before calling start again.
     */
    private AnimatorSet waveAnimSet;


    /**
     * view
     */
    private ImageView logoView;
    private SplashActivity.SplashHandler handler = new SplashHandler();
    private WeakReference handlerRef;
    private SpreadView spreadView;


    /**
     * params
     */
    private int waveCount = 0;
    /**
     * Upper bound on finished waits that produced no ad; with 1, the first wait whose
     * showRegionalAd call returns false ends the splash. It is static, so a value written by one
     * instance is still there for the next.
     */
    private static int  maxWaves = 1;
    /**
     * Length in milliseconds of each wait, applied to both the animator and the set; 1500 gives a
     * 1.5 second pause per wave.
     */
    private static int  delayMillis = 1500;

    /**
     * Ad listener added in initListeners and removed in onDestroy; only a close does anything,
     * sending the splash down the exit path.
     */
    private AdOutsideListener adListener = new AdOutsideListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
            SplashActivity.this.finishAfterDelay();
        }
    };
    /**
     * Cancels any earlier set, which fires that set's cancel listener. It then builds an alpha
     * animator from 1 to 1, so the logo stays fully opaque and the animator only measures
     * delayMillis. Finally it starts the spread effect and the wave.
     */
    private void setupWaveAnim(){
        if (waveAnimSet != null) {
            waveAnimSet.cancel();
        }

        ObjectAnimator waveAnim = ObjectAnimator.ofFloat(logoView, "alpha", 1f, 1f);
        waveAnim.setDuration(delayMillis);

        waveAnimSet = new AnimatorSet();
        waveAnimSet.play(waveAnim);
        //: Set animation duration
        waveAnimSet.setDuration(delayMillis);

        //: Show beautiful spread
        spreadView.start();
        //: Start the wave
        startWaveAnim();
    }

    private void initInBackground(){
        initSdkAndLoadAd();
    }

    /**
     * Does nothing unless AdManager reports ads not loaded and no VPN is connected. The stored
     * first_init_sdk_v7 flag is read once and passed to initSdks.
     */
    private void initSdkAndLoadAd() {
        if (!AdManager.getInstance().areAdsLoaded()) {
            LogUtils.logError(MainActivity.class.getSimpleName(),"未全部初始化完成");

            if (!ServerManager.getInstance().isVpnConnected()) {
                AdManager.getInstance().attachActivity(this);
                SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getAppContext());
                final boolean firstInitSdk = prefs.getBoolean("first_init_sdk_v7");
                if (firstInitSdk) {
                    LogUtils.logError(MainActivity.class.getSimpleName(),"非目标国家，onCreate初始化广告");
                }
                AdManager.getInstance().initSdks(firstInitSdk, new AdEventListener() {
                    @Override
                    public void trackEvent(String category, String action) {
                        LogUtils.logError(MainActivity.class.getSimpleName(),"初始化回调，开始加载广告，非首次初始化:"+firstInitSdk+" hasAllInitSuccess:"+AdManager.getInstance().areAdsLoaded());
                        // AdManager.destroy goes through runOnUiThread, so it runs on the main
                        // thread whatever thread delivered trackEvent.
                        runOnUiThread(() -> {

                            AdManager.getInstance().destroy();
                        });

                    }

                    @Override
                    public void trackStatus(String status) {

                    }
                });

            }
        }
    }

    /**
     * Launch helper; initListeners reads fromActivity back, and delayMillis and maxWaves are reset
     * to 1500 and 1 only when it is false and no VPN is connected.
     */
    public static void start(Context context, boolean fromActivity) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("from_activity",fromActivity);
        context.startActivity(intent);
    }


    /**
     * The wave starts only when the session ready flag is true and the heart animation is not
     * disabled in the ad config; for example, ready true with disabled true goes straight to
     * finishAfterDelay. initListeners clears that flag right after calling here, so the value read
     * is the one from before the reset.
     */
    private void tryShowAd(){
        boolean disableHeartAnim = AdConfigManager.getInstance().isHeartAnimDisabled();
        LogUtils.logError(MainActivity.class.getSimpleName(),"disableHeartAnim:"+disableHeartAnim+" isOutOfAdShowTime"+SessionManager.getInstance().isReady.get());
        if(SessionManager.getInstance().isReady.get()&&!disableHeartAnim){
            LogUtils.logError(MainActivity.class.getSimpleName(),"尝试等待3秒加载广告");
            AdManager.getInstance().destroy();
            setupWaveAnim();
        }else{
            finishAfterDelay();
        }
    }

    /**
     * Resets waveCount and attaches a listener before starting; setupWaveAnim builds a new set
     * each time, so listeners do not pile up on one set.
     */
    private void startWaveAnim() {
        LogUtils.logError(SplashActivity.class.getSimpleName(),"startWaveAnim");

        waveCount = 0;

        waveAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // Every cancel, including the ones issued by setupWaveAnim and onDestroy, schedules
            // the exit.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                LogUtils.logError(SplashActivity.class.getSimpleName(),"oneWaveAnimSet onAnimationCancel");
                finishAfterDelay();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Counts one finished wait, then asks for a regional ad. A true return hands
                // control to the callback below, and a false one falls to the retry check. With
                // maxWaves at 2, the first end gives waveCount 1, below 2, so the set restarts;
                // the second end gives 2 and exits.
                waveCount++;
                if(!AdManager.getInstance().showRegionalAd(SplashActivity.this, new AdCallback() {
                    @Override
                    public void onAdDismissed(AdBaseView view) {
                        finishAfterDelay();
                    }

                    @Override
                    public void onAdShowFailed(AdBaseView view) {
                        finishAfterDelay();
                    }

                    @Override
                    public void onAdLoadFailed(AdBaseView view) {
                        finishAfterDelay();
                    }

                    @Override
                    public void onAdShown() {
                        LogUtils.logError(SplashActivity.class.getSimpleName(),"欢迎页展示广告");
                        // Hides the spread effect while the ad is on screen; the splash then
                        // leaves on dismissal or through the close listener.
                        spreadView.setVisibility(View.INVISIBLE);
                    }
                })){

                    LogUtils.logError(SplashActivity.class.getSimpleName(),"欢迎页没有拉到广告");
                    if (waveCount >= maxWaves) {
                        finishAfterDelay();
                    } else if (waveAnimSet != null) {
                        waveAnimSet.start();
                    }
                }

            }

        });

        waveAnimSet.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initParams() {
        logoView = this.findViewById(R.id.ivLogo);
        spreadView = findViewById(R.id.spreadView);
    }

    @Override
    public void onClick(View v) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
    }

    @Override
    protected void initWindow() {
        this.setContentView(R.layout.activity_splash);
    }


    /**
     * Both branches post to logoView with a 200 ms delay. If any MainActivity is on the
     * ActivityStack the splash just finishes; otherwise it starts MainActivity first. Several
     * triggers can call this, and each call posts its own runnable.
     */
    protected void finishAfterDelay() {
        if(ActivityStack.getInstance().count(MainActivity.class)>0){
            logoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },200);
        }else{
            logoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.start(activity);
                    finish();
                }
            },200);

        }


    }

    @Override
    protected void initListeners() {
        // The listener is registered first, so an ad closed during the splash is seen; onDestroy
        // removes it.
        AdManager.getInstance().addListener(adListener);
        handlerRef = new WeakReference(handler);
        // SDK setup is handed to ThreadUtils.run before the routing below, so ads may still be
        // initialising when tryShowAd is reached.
        ThreadUtils.run(() -> initInBackground());
        boolean fromActivity = false;
        if (getIntent() != null) {
            fromActivity = getIntent().getBooleanExtra("from_activity",false);
        }

        LogUtils.logError(MainActivity.class.getSimpleName(),"fromActivity："+fromActivity);
        // Writes the same values as the field initialisers; because the fields are static, this
        // matters only if they hold other values at this point.
        if(!ServerManager.getInstance().isVpnConnected()&!fromActivity){
           delayMillis = 1500;
           maxWaves = 1;
        }


        // With no VPN, tryShowAd runs in local-country mode, when the connected-country flag is
        // set, or when connectState is not 6; only connectState 6 exits. With a VPN, tryShowAd
        // runs only when connectState is 6.
        if(!ServerManager.getInstance().isVpnConnected()){
            //VPN未连接
            //1、非目标国家
            //2、本土模式

            if(ServerManager.getInstance().isLocalCountry()){
                //本土模式
                LogUtils.logError(MainActivity.class.getSimpleName(),"本土模式，尝试先展示广告（sdk可能还在初始化）");
                tryShowAd();
            }else{
                //非本土模式
                if(ServerManager.getInstance().isVpnConnectedCountry()){
                    //1、非目标国家
                    LogUtils.logError(MainActivity.class.getSimpleName(),"非目标国家开启连接vpn后可展示广告");
                    tryShowAd();

                }else{
                    //2、未连接
                    if(ServerManager.getInstance().connectState!=6){
                        //未连接vpn
                        LogUtils.logError(MainActivity.class.getSimpleName(),"非目标国家，未连接vpn，展示广告");
                        tryShowAd();
                    }else{
                        //已连接vpn
                        LogUtils.logError(MainActivity.class.getSimpleName(),"不符合展示");
                        finishAfterDelay();
                    }

                }

            }

        }else{
            if(ServerManager.getInstance().isVpnConnected()&&ServerManager.getInstance().connectState==6){
                LogUtils.logError(MainActivity.class.getSimpleName(),"已连接vpn，符合目标国家，展示广告");
                tryShowAd();

            }else{
                LogUtils.logError(MainActivity.class.getSimpleName(),"不符合展示");
                finishAfterDelay();
            }

        }
        // Cleared after the routing, so tryShowAd above sees the value as it was when the splash
        // opened.
        SessionManager.getInstance().isReady.set(false);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 leads to the exit path; other results go only to the base class.
        if (requestCode == 100) {
            finishAfterDelay();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().removeListener(adListener);
        if (spreadView != null) {
            spreadView.stop();
        }
        // Clears any queued callbacks and messages on the handler through its weak reference.
        if (handlerRef != null && handlerRef.get() != null) {
            ((SplashHandler) handlerRef.get()).removeCallbacksAndMessages(null);
        }
        if (waveAnimSet != null) {
            waveAnimSet.cancel();
            waveAnimSet = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the splash cannot be left before the exit path runs; other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // do not back;
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    static class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to AdMobManager with this activity.
        AdMobManager.getInstance().resume(this);
    }
}
