/*
 * Lists the server groups kept in ServerManager.serverMap, sorted, with a separate recommended row
 * above the list and a trailing marker item after the groups. The groups are shown on setup and
 * again on each ServerListRefreshEvent, and the refresh menu item reloads them through
 * ServerManager.loadRecommend. The selection comes from ServerManager.selectMode and is passed to
 * the adapter as a row index. Tapping the recommended row selects that group in ServerManager,
 * posts it on EventBus and closes the screen.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adconfig.ServerManager;
import app.ui.adapters.ServerGroupAdapter;
import app.util.ToastUtils;

import app.event.ServerListRefreshEvent;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshResultType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class ServerGroupActivity extends BaseActivity {
    private PullToRefreshRecyclerView serverList;
    private ServerGroupAdapter adapter;
    private LinearLayout recommendLayout;
    private ImageView selectIcon;
    /**
     * Row index handed to the adapter. -1 marks no list row, used when the recommended row is
     * selected or nothing matches.
     */
    private int selectedIndex = -1;

    private void loadServerGroups() {
        // The recommended row is shown only when ServerManager has a recommended group.
        if (ServerManager.getInstance().recommendTitle != null) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        Map<String, HaloServerTitle> groups = ServerManager.getInstance().serverMap;
        List<HaloServerTitle> sortedGroups = sortGroups(groups);
        // tag_open_test, set by startWithTest, decides whether the adapter shows individual server
        // names.
        boolean openedTest = getIntent().getBooleanExtra("tag_open_test", false);
        adapter.setShowServerNames(openedTest);
        HaloServerTitle selectedGroup = null;
        // selectMode 1 preselects the current group and 2 the recommended one. Any other
        // count leaves none, which selects index 0.
        if (ServerManager.getInstance().selectMode == 1) {
            selectedGroup = ServerManager.getInstance().currentTitle;
        } else if (ServerManager.getInstance().selectMode == 2) {
            selectedGroup = ServerManager.getInstance().recommendTitle;
        }
        showGroups(sortedGroups, selectedGroup);
    }

    private void showGroups(final List<HaloServerTitle> groups, HaloServerTitle selectedGroup) {
        // The recommended row's check icon is hidden first and shown again only for a connectType
        // 2 selection.
        selectIcon.setVisibility(View.GONE);
        // No selection, or an empty selected group, selects the first row.
        if (selectedGroup == null || selectedGroup.isEmpty()) {
            selectedIndex = 0;
        } else {
            // A connectType 2 group is marked on the recommended row instead of in the list.
            if (selectedGroup.connectType == 2) {
                selectedIndex = -1;
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                // There is no break, so the last equal group wins. If none match, no row is
                // selected (-1).
                selectedIndex = -1;
                for (int j = 0; j < groups.size(); j++) {
                    HaloServerTitle group = groups.get(j);
                    if (group.equals(selectedGroup)) {
                        selectedIndex = j;
                    }
                }
            }
        }
        // The group list plus one trailing extra item
        List haloGroups = new ArrayList<>();
        // haloGroups is a raw list because it mixes HaloServerTitle groups with the marker.
        haloGroups.addAll(groups);
        // The marker is an inner-class instance, so it needs this adapter as its outer object.
        haloGroups.add(adapter.new ServerGroupMarker());

        adapter.setSelectedPosition(selectedIndex);
        // Emptiness is tested on groups, not haloGroups, because the marker always gives
        // haloGroups at least one item. With no groups the list shows the uninitialized message
        // instead.
        if (groups.size() > 0) {
            adapter.setData(haloGroups);
            serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
        } else {
            serverList.setFailureMessage(getString(R.string.list_uninitialized));
            serverList.setState(PullToRefreshResultType.LOAD_FAILURE);
        }

    }

    private void refreshFromNetwork() {
        // Shows the loading state first. Both callbacks end it with LOAD_SUCCESS, so an error
        // leaves the previous rows on screen.
        serverList.setState(PullToRefreshResultType.LOADING);
        ServerManager.getInstance().loadRecommend(0, 0, ServerManager.getInstance().isUsingFirebase, true, false, new ServerManager.ResultCallback() {
            @Override
            public void onError(String error) {
                serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
            }

            @Override
            public void onSuccess(List servers) {
                // The UI work is posted onto the list view so it runs on the main thread. The
                // groups are read again from serverMap, and the servers argument is not used.
                serverList.post(new Runnable() {
                    @Override
                    public void run() {
                        serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
                        Map<String, HaloServerTitle> groups = ServerManager.getInstance().serverMap;
                        List<HaloServerTitle> sortedGroups = sortGroups(groups);
                        HaloServerTitle selectedGroup = null;
                        // Only selectMode 1 preselects here. Any other count ends at index 0.
                        if (ServerManager.getInstance().selectMode == 1) {
                            selectedGroup = ServerManager.getInstance().currentTitle;
                        }
                        showGroups(sortedGroups, selectedGroup);
                    }
                });
            }
        });
    }

    private List<HaloServerTitle> sortGroups(Map<String, HaloServerTitle> groups) {
        // Copies the map values, so sorting does not touch serverMap and no map order is relied
        // on.
        List<HaloServerTitle> groupList = new ArrayList<>(groups.values());
        Collections.sort(groupList, new Comparator<HaloServerTitle>() {
            @Override
            public int compare(HaloServerTitle o1, HaloServerTitle o2) {
                return compareTitles(o1, o2);
            }


            // A connectType 0 group goes after every other group. Otherwise the shorter serverType
            // comes first, then the group with more servers. Example: type lengths 2 and 3 give
            // -1, so the length-2 group leads. Equal lengths with 5 and 8 servers give 3, so the
            // 8-server group leads.
            private int compareTitles(HaloServerTitle group, HaloServerTitle otherGroup) {
                if (group.connectType == 0 || otherGroup.connectType == 0) {
                    // Boolean.compare(false, true) is -1, so the non-zero group comes first. Two
                    // connectType 0 groups compare as 0 and, since Collections.sort is stable,
                    // keep their copied order.
                    return Boolean.compare(group.connectType == 0, otherGroup.connectType == 0);
                }
                int typeLengthDiff = group.serverType.length() - otherGroup.serverType.length();
                int sizeDiff = otherGroup.haloServers.size() - group.haloServers.size();
                if (typeLengthDiff == 0) {
                    //按照列表服务器数量排序
                    return sizeDiff;
                }
                //按照serverType长度排序
                return typeLengthDiff;
            }
        });
        return groupList;
    }

    public static void start(Context context) {
        startWithTest(context, false);
    }

    public static void startWithTest(Context context, boolean openTest) {
        Intent intent = new Intent(context, ServerGroupActivity.class);
        intent.putExtra("tag_open_test", openTest);
        // With no servers loaded in ServerManager, the method returns without starting the screen
        // and the prepared intent is dropped.
        if (ServerManager.getInstance().serverList == null || ServerManager.getInstance().serverList.size() <= 0) {
            return;
        }
        context.startActivity(intent);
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
        getSupportActionBar().setTitle(getString(R.string.title_server_list));
        selectIcon = findViewById(R.id.ivRecommendSelect);
        recommendLayout = findViewById(R.id.layoutRecommend);
        serverList = findViewById(R.id.ptrList);
        adapter = new ServerGroupAdapter(activity);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_server_list);
    }

    @Override
    protected void initListeners() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        serverList.getRecyclerView().setLayoutManager(linearLayoutManager);
        serverList.getRecyclerView().setAdapter(adapter);
        // Pull-to-refresh is disabled, so the refresh menu item is the way to reload.
        serverList.getLayoutSwipeRefresh().setEnabled(false);
        // Runs here because it needs the adapter and views created in initParams.
        loadServerGroups();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutRecommend:
                // The recommended group becomes the selected group in ServerManager, and the group
                // object itself is posted as the event before the screen closes.
                ServerManager.getInstance().setSelectedServerGroup(ServerManager.getInstance().recommendTitle);
                EventBus.getDefault().post(ServerManager.getInstance().recommendTitle);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof ServerListRefreshEvent) {
            // In test mode a toast reports the silent refresh.
            if (SwanApplication.testMode) {
                ToastUtils.showLongToast("列表：静默刷新");
            }
            loadServerGroups();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh reloads from the network; other items go to the default handling.
        if (id == R.id.actionRefresh) {
            refreshFromNetwork();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        recommendLayout.setOnClickListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
