/*
 * Runs a full-screen page that holds a native ad view and a banner ad view. `initParams` looks up
 * both views and `initListeners` then passes `adData` to `hideAds`, which closes the screen when
 * that data is null and otherwise hides both views. The back key is swallowed while the screen is
 * open. Destroying the screen releases the shared native ad provider and clears the shared
 * ad-showing flag.
 */
package com.fenrivel.hulopro.ui;

import android.view.KeyEvent;
import android.view.View;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.adview.BannerFullAdView;
import com.fenrivel.hulopro.ui.adview.HaloNativeAdView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ads.NativeAdProvider;

public class FullScreenActivity extends BaseActivity {

    private AdBaseView adData;
    private BannerFullAdView bannerAdView;
    private HaloNativeAdView nativeAdView;

    /**
     * A null argument closes the activity and returns before either view is touched. Otherwise
     * both ad views are set to GONE, so `initParams` must already have assigned them.
     */
    private void hideAds(AdBaseView adData) {
        if (adData == null) {
            finish();
            return;
        }
        nativeAdView.setVisibility(View.GONE);
        bannerAdView.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        nativeAdView = findViewById(R.id.adView);
        bannerAdView = findViewById(R.id.adBannerView);
    }

    @Override
    protected void initListeners() {
        hideAds(adData);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_full_srceen);
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen releases the native ad provider and resets the shared isAdShowing
        // flag to false.
        super.onDestroy();
        NativeAdProvider.getInstance().release();
        ServerManager.getInstance().isAdShowing.set(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back does not close this screen. Every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }
}
