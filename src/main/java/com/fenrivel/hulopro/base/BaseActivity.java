package com.fenrivel.hulopro.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import styles.ActivityStack;

/**
 * Base of the app's screens: onCreate runs initWindow (setContentView), initParams (find views),
 * initListeners and initData in that order; the activity is on ActivityStack while it lives and
 * registered on EventBus for its onEventMainThread, where it has one.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** Clicks closer together than this are ignored: onClick clears canClick for them. */
    private static final long CLICK_INTERVAL_MS = 500;

    protected Context activity;
    protected boolean canClick = true;
    protected final LoadingHelper helper = new LoadingHelper();
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityStack.getInstance().add(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a screen with no @Subscribe method hears no events
        }
        initWindow();
        initParams();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        helper.hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    protected void initWindow() {
    }

    protected void initParams() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        canClick = now - lastClickTime >= CLICK_INTERVAL_MS;
        if (canClick) {
            lastClickTime = now;
        }
    }

    /** A modal spinner shown while the screen waits for a result. */
    public class LoadingHelper {
        private Dialog dialog;

        public void showLoading() {
            if (isFinishing()) {
                return;
            }
            if (dialog == null) {
                dialog = new Dialog(BaseActivity.this);
                dialog.setCancelable(false);
                dialog.setContentView(new ProgressBar(BaseActivity.this));
            }
            dialog.show();
        }

        public void hideLoading() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
