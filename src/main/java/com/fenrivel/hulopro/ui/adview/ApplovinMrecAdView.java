/*
 * Inflates a full-width banner layout that holds a skip label and an empty ad content area, and
 * finishes the hosting activity when the skip label is tapped. The constructor runs initView,
 * which creates the ad loader, puts the skip label at a randomly chosen start or end edge, and
 * adds the inflated layout so it fills this view. When the view leaves its window,
 * onDetachedFromWindow destroys the loader and empties the content area, so views placed there do
 * not stay attached.
 */
package com.fenrivel.hulopro.ui.adview;

import app.util.DisplayUtil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivel.hulopro.R;

import java.util.Random;

import ads.AdLoader;

public class ApplovinMrecAdView extends LinearLayout {
    private AdLoader adLoader;
    /**
     * Set to the screen width by initView; setMaxWidth replaces it afterwards.
     */
    private int maxWidth = 0;
    private boolean showDialog = false;

    private AdLoader.AdListener adListener = new AdLoader.AdListener() {
    };

    private LinearLayout adContentLayout;
    private TextView skipAdView;
    /**
     * 点击关闭广告按钮 时回调
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击关闭时，直接结束当前activity
            if (v.getContext() instanceof Activity) {
                ((Activity) v.getContext()).finish();
            }
        }
    };

    public ApplovinMrecAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Each call inflates and adds another copy of the layout and replaces the loader; the
     * constructor already calls it once.
     */
    public void initView() {
        maxWidth = DisplayUtil.getScreenWidth(getContext());
        adLoader = new AdLoader();
        View layout = View.inflate(getContext(), R.layout.layout_banner_full_ad, null);
        skipAdView = layout.findViewById(R.id.tvSkipAd);
        adContentLayout = layout.findViewById(R.id.layoutAdContent);
        LinearLayout.LayoutParams layoutParamsEnd = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A new Random is drawn for each view, so each instance puts the skip label at the start
        // or the end with equal chance.
        layoutParamsEnd.gravity = new Random().nextBoolean() ? Gravity.START : Gravity.END;
        skipAdView.setLayoutParams(layoutParamsEnd);
        skipAdView.setOnClickListener(closeClickListener);
        // The layout was inflated with no root, so these MATCH_PARENT params are the ones it gets.
        addView(layout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adLoader != null) {
            adLoader.destroy();
        }
        // Relies on initView having found layoutAdContent; a layout without that id leaves this
        // field null.
        adContentLayout.removeAllViews();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
