/*
 * Lets the user pick the app language from a fixed list of six locale tags, shown in a
 * pull-to-refresh list with refresh turned off. `initListeners` builds the list and marks the
 * entry that matches the language stored in `ServerManager`. A tap on an entry reaches
 * `applyLanguage` through the adapter's listener. `applyLanguage` reloads the native ads, sets the
 * new language, records in settings that the language was switched, and restarts `MainActivity` in
 * a fresh task. `start` opens the screen from any `Context`.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adconfig.AdConfigManager;
import app.adconfig.ServerManager;
import app.prefs.SettingsPrefs;
import app.ui.adapters.LanguageAdapter;
import app.util.LanguageUtils;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.LanguageItem;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshResultType;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import ads.NativeAdProvider;

public class LanguageActivity extends BaseActivity {
    private PullToRefreshRecyclerView languageList;
    private LanguageAdapter languageAdapter;
    /**
     * Handed to the adapter in `initParams`. It forwards each selected item to `applyLanguage`.
     */
    LanguageAdapter.LanguageSelectListener itemClickListener = new LanguageAdapter.LanguageSelectListener() {
        @Override
        public void onLanguageSelected(View view, LanguageItem item) {
            applyLanguage(item);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The steps run in order: reload ads with the AdMob configuration, apply the item's locale
     * tag, store the "switched" flag, then relaunch. NEW_TASK together with CLEAR_TASK removes
     * every activity in the current task, this one included, so `MainActivity` becomes the only
     * screen left.
     */
    private void applyLanguage(LanguageItem item) {
        NativeAdProvider.getInstance().loadAds(AdConfigManager.getInstance().admobAds);
        LanguageUtils.setLanguage(activity, item.languageCountry);
        new SettingsPrefs(activity).putBoolean("settings_has_switch_language", true);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        MainActivity.startWithFlags(this, flags);

    }

    @Override
    protected void initParams() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home icon is hidden and the toolbar's navigation click simply closes the screen.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle(getString(R.string.title_language));

        languageList = findViewById(R.id.ptrList);
        languageAdapter = new LanguageAdapter(activity);
        languageAdapter.setListener(itemClickListener);
        // The list is fixed, so it is marked as loaded right away and the swipe-refresh gesture is
        // disabled.
        languageList.setState(PullToRefreshResultType.LOAD_SUCCESS);
        languageList.getLayoutSwipeRefresh().setEnabled(false);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_language);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // The adapter was created in `initParams`, so the layout manager and adapter are attached
        // here, after it exists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        languageList.getRecyclerView().setLayoutManager(layoutManager);
        languageList.getRecyclerView().setAdapter(languageAdapter);

        List<LanguageItem> languages = new ArrayList<>();
        languages.add(new LanguageItem("en-GB"));
        languages.add(new LanguageItem("ar-AR"));
        languages.add(new LanguageItem("fa-IR"));
        languages.add(new LanguageItem("ru-RU"));
        languages.add(new LanguageItem("ja-JP"));
        languages.add(new LanguageItem("my-MM"));

        // The match uses exact string equality with the stored tag. For example, "ru-RU" selects
        // position 3. If no tag matches, including when the stored value is null, no position is
        // set and the adapter keeps its own default.
        String locale = ServerManager.getInstance().language;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).languageCountry.equals(locale)) {
                languageAdapter.setSelectedPosition(i);
                break;
            }
        }
        // The selected position is set before the data, so the first bind of the list already
        // shows the right entry as selected.
        languageAdapter.setData(languages);

    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }

}
