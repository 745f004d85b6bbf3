package com.fenrivel.hulopro.ui;

import android.content.Context;

import com.fenrivel.hulopro.base.BaseActivity;

public class AdViewActivity extends BaseActivity {


    /**
     * Does nothing; calling it opens no screen.
     */
    public static void start(Context context) {
    }
}
