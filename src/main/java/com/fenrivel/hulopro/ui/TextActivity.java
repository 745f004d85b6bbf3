/*
 * Read-only text screen. initParams wires the toolbar so its navigation button finishes the
 * activity and finds the text view, and initListeners fills that view with the tag_content string
 * extra, so initParams must run before initListeners.
 */
package com.fenrivel.hulopro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextActivity extends BaseActivity {

    private TextView contentView;

    @Override
    protected void initParams() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Hides the home icon in the action bar; the navigation listener below still closes the
        // screen.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentView = this.findViewById(R.id.tvContent);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // There is no fallback text; the view gets whatever the intent carries, including null
        // when the extra is missing.
        String content = intent.getStringExtra(
                "tag_content");
        contentView.setText(content);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
    }

    @Override
    protected void initWindow() {
        this.setContentView(R.layout.activity_text);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
