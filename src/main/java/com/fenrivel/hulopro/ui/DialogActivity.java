/*
 * Dialog screen with title, message, cancel and OK views and an ad container. Setup empties and
 * hides the ad container. Both buttons just finish the activity, and onDestroy empties the ad
 * container again.
 */
package com.fenrivel.hulopro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogActivity extends BaseActivity {
    private View rootLayout;
    private LinearLayout adLayout;
    private TextView titleText;
    private TextView messageText;
    private TextView cancelButton;
    private TextView okButton;

    private void clearAds() {

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_dialog);
    }

    @Override
    protected void initParams() {
        rootLayout = findViewById(R.id.layoutRoot);
        adLayout = findViewById(R.id.layoutAd);

        titleText = findViewById(R.id.tvTitle);
        messageText = findViewById(R.id.tvMessage);
        cancelButton = findViewById(R.id.tvCancel);
        okButton = findViewById(R.id.tvOk);
        // Both buttons send their taps to onClick in this activity.
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
        clearAds();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first; while the inherited canClick is false, neither button does
        // anything.
        super.onClick(v);
        if (!canClick) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvOk:
                finish();
                break;
            case R.id.tvCancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the ad views on destroy drops the container's references to them.
        adLayout.removeAllViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }
}
