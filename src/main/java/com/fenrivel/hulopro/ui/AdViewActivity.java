/*
 * Holds only a static start method, and that method opens AdViewListActivity rather than this
 * class.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;

import com.fenrivel.hulopro.base.BaseActivity;

public class AdViewActivity extends BaseActivity {


    /**
     * Opens the ad test list.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AdViewListActivity.class));
    }
}
