package com.fenrivel.hulopro.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the web pages are shown in.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }
}
