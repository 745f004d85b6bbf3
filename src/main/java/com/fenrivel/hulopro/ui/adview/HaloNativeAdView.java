/*
 * A LinearLayout that only records a maximum width and a dialog flag and adds no child views. The
 * width is the screen width from construction unless setMaxWidth replaces it. NativeAdCallback
 * declares no methods, and setNativeAdCallback keeps nothing it is given.
 */
package com.fenrivel.hulopro.ui.adview;

import app.util.DisplayUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HaloNativeAdView extends LinearLayout {

    private int maxWidth = 0;
    private boolean showDialog = false;

    public interface NativeAdCallback {
    }

    public HaloNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Called from the constructor, so maxWidth holds the screen width from the start.
        maxWidth = DisplayUtil.getScreenWidth(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setNativeAdCallback(NativeAdCallback callback) {
    }
}
