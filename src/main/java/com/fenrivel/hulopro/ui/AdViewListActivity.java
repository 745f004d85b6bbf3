/*
 * Test screen that lists the ad objects held by the AdMob, no-op and IronSource managers. loadAds
 * collects each manager's normal and vpn lists into one list for the adapter. It runs once at
 * setup and again whenever AdManager reports a loaded ad through adListener, which is removed in
 * onDestroy. Swipe refresh is off, and the list is marked as loaded at once.
 */
package com.fenrivel.hulopro.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import ads.AdOutsideListener;
import ads.AdManager;
import ads.admob.AdMobManager;
import ads.ironsource.IronSourceAdManager;
import app.ads2.NoOpAdHandler;
import app.ui.adapters.AdListAdapter;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshResultType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdViewListActivity extends BaseActivity {
    private PullToRefreshRecyclerView recyclerView;
    private AdListAdapter adViewAdapter;

    /**
     * Rebuilds the whole list on each call instead of appending, so an ad from an earlier call is
     * not shown twice. The order is AdMob, then the no-op handler, then IronSource, with normal
     * ads before vpn ads within each.
     */
    private void loadAds() {
        List<Object> adList = new ArrayList<>();
        adList.addAll(AdMobManager.getInstance().normalAds);
        adList.addAll(AdMobManager.getInstance().vpnAds);
        adList.addAll(NoOpAdHandler.getInstance().normalAds);
        adList.addAll(NoOpAdHandler.getInstance().vpnAds);
        adList.addAll(IronSourceAdManager.getInstance().normalAds);
        adList.addAll(IronSourceAdManager.getInstance().vpnAds);
        adViewAdapter.setData(adList);
    }

    /**
     * Only onAdLoaded reloads the list; a closed ad leaves it unchanged.
     */
    private AdOutsideListener adListener = new AdOutsideListener() {
        @Override
        public void onAdLoaded() {
            loadAds();
        }

        @Override
        public void onAdClosed() {

        }
    };
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_adview_list);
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
        getSupportActionBar().setTitle("Test");
        recyclerView = findViewById(R.id.ptrList);
        adViewAdapter = new AdListAdapter(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops AdManager from calling loadAds on this finished screen and
        // from holding a reference to it.
        AdManager.getInstance().removeListener(adListener);
    }

    @Override
    protected void initListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setAdapter(adViewAdapter);
        // Swipe refresh is disabled and the state is set to success at once, because the data
        // comes from in-memory lists and not from a request.
        recyclerView.getLayoutSwipeRefresh().setEnabled(false);
        recyclerView.setState(PullToRefreshResultType.LOAD_SUCCESS);
        // Loads once before the listener is registered, so ads that are already loaded show up
        // even if no new load event arrives.
        loadAds();
        AdManager.getInstance().addListener(adListener);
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
