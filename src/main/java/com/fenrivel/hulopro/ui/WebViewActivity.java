/*
 * Web page screen that puts a WebViewFragment in layoutContent and routes activity events to it.
 * onActivityResult and onResume pass calls on to every fragment the manager holds, and the back
 * key asks the fragment to go back or finish.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.log.LogUtils;
import app.webview.WebViewFragment;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;

/**
 * Hosts a WebViewFragment built from the intent extras, which start fills with "webTitle" and
 * "webUrl".
 */
public class WebViewActivity extends BaseActivity {

    protected WebViewFragment contentFragment;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webTitle", title);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initListeners() {
        Bundle bundle = getIntent().getExtras();
        contentFragment = WebViewFragment.newInstance(bundle);
        // Replacing under the tag WebViewFragment keeps a single fragment in the container, and
        // contentFragment holds the reference that onKeyDown uses.
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, contentFragment, "WebViewFragment").commit();
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_common_webview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to each attached fragment after the base class has handled it; an
        // empty list skips the loop.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates and destroys a throwaway WebView before the base onCreate runs; any exception is
        // logged and startup goes on.
        try {
            WebView webView = new WebView(this);
            webView.destroy();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e.toString());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to goBackOrFinish; an IllegalStateException there returns
        // false, so the event is reported as unhandled.
        try {
            //按下的如果是BACK
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                contentFragment.goBackOrFinish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (IllegalStateException ise) {
            return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls onResume on each fragment in the manager after the activity itself resumes.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onResume();
            }
        }
    }
}
