/*
 * Asks the user for a star rating. Each time it is set up, it adds one to a shown counter and
 * stores the current time in RatePrefs. On confirm, a rating of 0 keeps the screen open with a
 * hint. Five stars records rate_have_rated in SubscriptionPrefs and hands off to RateHelper.rate,
 * and one to four stars just close the screen. ReportActivity reads the same rate_have_rated flag
 * to stop launching this screen.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.prefs.RatePrefs;
import app.prefs.SubscriptionPrefs;
import app.util.RateHelper;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RateActivity extends BaseActivity {
    private TextView tvCancel, tvSure;
    private MaterialRatingBar ratingBar;
    private TextView tvHint;
    private SubscriptionPrefs prefs;
    private RatePrefs rateStore;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        ratingBar = findViewById(R.id.rbRate);
        tvHint = findViewById(R.id.tvHint);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_rate);
    }

    @Override
    protected void initListeners() {
        // Reads, increments and writes back show_rate_count, so each setup of this screen adds one
        // (2 becomes 3). rate_last_time gets the current epoch milliseconds.
        rateStore = new RatePrefs(activity);
        int showCount = rateStore.getInt("show_rate_count");
        showCount++;
        rateStore.putInt("show_rate_count", showCount);
        rateStore.putLong("rate_last_time", System.currentTimeMillis());
        prefs = new SubscriptionPrefs(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Returns before handling either button whenever the inherited canClick flag is false.
        if (!canClick) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvSure:
                // A rating of 0 leaves the screen open with the hint shown. Only a full 5 marks
                // the user as rated; 3.5, for example, falls to the last branch and closes without
                // storing anything.
                if (ratingBar.getRating() <= 0) {
                    tvHint.setVisibility(View.VISIBLE);
                } else if (ratingBar.getRating() >= 5) {
                    prefs.putBoolean("rate_have_rated", true);
                    RateHelper.rate(activity);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // Both text views route to onClick. The rating listener only toggles the hint, so the hint
        // hides as soon as any star is picked and shows again if the rating returns to 0.
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 0) {
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    tvHint.setVisibility(View.GONE);
                }
            }
        });
    }
}
