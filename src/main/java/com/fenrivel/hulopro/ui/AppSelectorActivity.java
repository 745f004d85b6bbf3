/*
 * Screen for choosing a mode (allow all, exclude or only allow) and the apps it applies to, from
 * SettingsManager's selectedApps minus this app itself. The spinner writes the mode straight into
 * the shared SettingsManager on each pick. When the screen opens, the current mode and package set
 * are copied. The save menu item persists the settings and finishes; finishing without a save puts
 * the copies back. An AppSelectorChangedEvent is posted on every destroy so that other screens can
 * refresh.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adconfig.SettingsManager;
import app.ui.adapters.AppSelectorAdapter;

import events.AppSelectorChangedEvent;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.SelectedApplicationItem;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshResultType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSelectorActivity extends BaseActivity {

    private PullToRefreshRecyclerView recyclerView;
    private Spinner filterSpinner;
    private List<String> filterOptions;
    private AppSelectorAdapter appAdapter;
    // The mode and picks as they were on opening, put back when the screen closes without a save.
    private int storedIndex;
    private Set<String> storedPackages;
    /**
     * Set only by the save menu item; it tells onDestroy to keep the changed settings.
     */
    private boolean saved;

    public static void start(Context context) {
        Intent starter = new Intent(context, AppSelectorActivity.class);
        context.startActivity(starter);
    }

    /**
     * Indexes 1 and 2 show the app list; 0 and any other value hide it, since allow all needs no
     * picks.
     */
    private void updateListVisibility(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_app_selector);
    }

    @Override
    protected void initParams() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.app_selector_proxy));
        filterSpinner = findViewById(R.id.spAppSelector);
        recyclerView = findViewById(R.id.ptrList);
        appAdapter = new AppSelectorAdapter(activity);

        recyclerView.setState(PullToRefreshResultType.LOAD_SUCCESS);
        recyclerView.getLayoutSwipeRefresh().setEnabled(false);
    }

    @Override
    protected void initListeners() {
        // The copies are taken before the spinner is set up, because the spinner writes
        // selectedIndex on each pick. The package set is copied into a new HashSet, so later edits
        // to the shared set do not reach the copy.
        storedIndex = SettingsManager.getInstance().selectedIndex;
        storedPackages = new HashSet<>(SettingsManager.getInstance().selectedPackages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setAdapter(appAdapter);
        List<SelectedApplicationItem> allApps = new ArrayList<>();
        // This app's own package is left out, so it cannot be picked.
        for (SelectedApplicationItem app : SettingsManager.getInstance().selectedApps) {
            if (!activity.getPackageName().equals(app.packageName)) {
                allApps.add(app);
            }
        }
        appAdapter.setData(allApps);

        // This order must match the indexes that updateListVisibility and selectedIndex use: 0 is
        // allow all, 1 is exclude and 2 is only allow.
        filterOptions = new ArrayList<>();
        filterOptions.add(getString(R.string.app_selector_allow_all));
        filterOptions.add(getString(R.string.app_selector_exclude));
        filterOptions.add(getString(R.string.app_selector_only_allow));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, filterOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the shown item white at 14sp; the instanceof check also skips a null
                // view.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(AppSelectorActivity.this.activity, R.color.white));
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                // Writes into the shared settings on every pick. It is saved only when the save
                // item is chosen, and put back when the screen closes without one.
                SettingsManager.getInstance().selectedIndex = position;
                updateListVisibility(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A stored index of 3 or more is not applied to the spinner.
        if (SettingsManager.getInstance().selectedIndex < filterOptions.size()) {
            filterSpinner.setSelection(SettingsManager.getInstance().selectedIndex);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_seletor, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores only when the activity is really finishing, not when it is destroyed to be
        // recreated. The package set is refilled in place, so every holder of that same set sees
        // the restored contents.
        if (!saved && isFinishing()) {
            SettingsManager.getInstance().selectedIndex = storedIndex;
            SettingsManager.getInstance().selectedPackages.clear();
            SettingsManager.getInstance().selectedPackages.addAll(storedPackages);
        }
        // Posted whether or not a save happened, so AboutActivity rebuilds its icons from the
        // final settings.
        EventBus.getDefault().post(new AppSelectorChangedEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            // saved is set before finish, so the onDestroy that follows keeps the new settings
            // instead of restoring the copies.
            saved = true;
            SettingsManager.getInstance().save();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override

    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {

    }
}
