/*
 * Lists individual servers with an extra first entry whose id is 0. The servers come either from a
 * HaloServers extra, kept in its given order, or from ServerManager.serverList sorted by sort,
 * highest first. The refresh menu item reloads through ServerManager.loadRecommend and then shows
 * ServerManager.serverList unsorted. When selectMode is 1, the connected server's row is passed to
 * the adapter as selected.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adconfig.ServerManager;
import app.ui.adapters.ServerListAdapter;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServers;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshResultType;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ServerListActivity extends BaseActivity {
    private PullToRefreshRecyclerView serverList;
    private ServerListAdapter adapter;
    /**
     * Starts at 0, the id-0 entry, and keeps its last value when no row matches the connected
     * server.
     */
    private int selectedIndex = 0;

    private void showServers(List<HaloServer> servers, HaloServer connectedServer) {
        // Entry with id 0 comes first, followed by the given servers
        List<HaloServer> haloServers = new ArrayList<>();
        // The extra entry is a new HaloServer with only its id set, to 0.
        HaloServer smartServer = new HaloServer();
        smartServer.id = 0;
        haloServers.add(smartServer);
        haloServers.addAll(servers);
        // No connected server, or one with id 0, selects the first row.
        if (connectedServer == null || connectedServer.id == 0) {
            selectedIndex = 0;
        } else {
            // Matches by id across the full list, including the id-0 entry, and the last match
            // wins. For example, ids [7, 3] with connected id 3 become [0, 7, 3] and index 2.
            for (int j = 0; j < haloServers.size(); j++) {
                HaloServer server = haloServers.get(j);
                if (server.id == connectedServer.id) {
                    selectedIndex = j;
                }
            }
        }
        adapter.setSelectedPosition(selectedIndex);
        if (haloServers.size() > 0) {
            adapter.setData(haloServers);
            serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
        } else {
            serverList.setFailureMessage(getString(R.string.list_uninitialized));
            serverList.setState(PullToRefreshResultType.LOAD_FAILURE);
        }
    }

    private void loadServers() {
        serverList.setState(PullToRefreshResultType.LOADING);
        // Both callbacks set LOAD_SUCCESS, so an error just ends loading with the old rows.
        ServerManager.getInstance().loadRecommend(0, 0, ServerManager.getInstance().isUsingFirebase, true, false, new ServerManager.ResultCallback() {
            @Override
            public void onError(String error) {
                serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
            }

            @Override
            public void onSuccess(List servers) {
                serverList.setState(PullToRefreshResultType.LOAD_SUCCESS);
                // The list is read from ServerManager rather than from the callback argument, and
                // it replaces any list that came from the intent.
                List<HaloServer> newServers = ServerManager.getInstance().serverList;
                HaloServer selectedServer = null;
                if (ServerManager.getInstance().selectMode == 1) {
                    selectedServer = ServerManager.getInstance().connectedServer;
                }
                showServers(newServers, selectedServer);
            }
        });
    }

    /**
     * Opens the list of the given servers (tag_server_list).
     */
    public static void start(Context context, HaloServers servers) {
        Intent intent = new Intent(context, ServerListActivity.class);
        intent.putExtra("tag_server_list", servers);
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
        serverList = findViewById(R.id.ptrList);
        adapter = new ServerListAdapter(activity);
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
        serverList.getLayoutSwipeRefresh().setEnabled(false);
        List<HaloServer> servers = new ArrayList<>();
        if (getIntent().hasExtra("tag_server_list")) {
            HaloServers haloServers = (HaloServers) getIntent().getSerializableExtra("tag_server_list");
            // A null or empty HaloServers extra leaves servers empty, so only the id-0 entry is
            // shown.
            if (haloServers != null && haloServers.list != null && haloServers.list.size() > 0) {
                servers.addAll(haloServers.list);
            }
        } else {
            List<HaloServer> allServers = ServerManager.getInstance().serverList;
            // addAll copies the entries into the local list, so sorting does not reorder
            // ServerManager.serverList.
            servers.addAll(allServers);
            // Descending by the sort field
            Collections.sort(servers, new Comparator<HaloServer>() {
                @Override
                public int compare(HaloServer o1, HaloServer o2) {
                    return compareServers(o1, o2);
                }

                private int compareServers(HaloServer server, HaloServer otherServer) {
                    // Example: sort values 5 and 9 give 9 - 5 = 4, so the server with 9 comes
                    // first.
                    return otherServer.sort - server.sort;
                }
            });
        }

        HaloServer selectedServer = null;
        // Only selectMode 1 preselects the connected server.
        if (ServerManager.getInstance().selectMode == 1) {
            selectedServer = ServerManager.getInstance().connectedServer;
        }
        showServers(servers, selectedServer);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionRefresh) {
            loadServers();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
