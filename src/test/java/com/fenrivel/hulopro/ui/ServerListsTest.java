/*
 * Drives the server group screen and the per-server list screen under Robolectric against the
 * shared ServerManager singleton. loadServers resets that singleton before every test, loads the
 * recommend group and then applies four servers, so each test starts from the same three groups
 * (DE vip with two servers, US free, JP free). The test object also registers on the default
 * EventBus, and onEvent records whatever the screens post. openGroups launches ServerGroupActivity
 * through the intent built by startWithTest. The server-list tests then follow the intent that a
 * group row starts into ServerListActivity. Asserts read the laid-out rows, the posted events and
 * manager fields such as currentTitle, selectMode and connectedServer.
 */
package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adconfig.ServerManager;

/** The server group screen and the per-server list, on servers loaded through ServerManager. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {
    /**
     * Events posted while this test is registered, in order; an empty list means the screen posted
     * nothing.
     */
    private final List<Object> posted = new ArrayList<>();
    private ServerManager manager;

    /**
     * Subscribing to Object lets every posted event type land in posted, not only titles or
     * servers.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void loadServers() {
        // The singleton outlives each test, so its lists, error text and Firebase flag are reset
        // here; otherwise a test could see groups or a refresh path left over from an earlier one.
        manager = ServerManager.getInstance();
        manager.reset();
        manager.lastError = "";
        manager.isUsingFirebase = false;
        // The refresh path builds the recommend group and loads the bundled list ...
        manager.loadRecommend(0, 0, true, false, false, null);
        // ... then a list of three groups: DE vip (2 servers), US and JP free.
        FirebaseServerResult result = new FirebaseServerResult();
        // The two DE servers share country, city and type, so they form one group counted as 2; US
        // and JP each make a group of one.
        result.haloServers = Arrays.asList(server(1, "US", "New York", "free", 5),
                server(2, "JP", "Tokyo", "free", 3), server(3, "DE", "Frankfurt", "vip", 9),
                server(4, "DE", "Frankfurt", "vip", 1));
        manager.applyFirebaseResult(result, false, true, null);
        // Registration comes after both loads, so anything posted while the lists are being built
        // is kept out of posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Without unregistering, the default EventBus would keep this instance and deliver later
        // tests' events to it.
        EventBus.getDefault().unregister(this);
        // the flags started Glide; other tests start it afresh
        Glide.tearDown();
    }

    @Test
    public void groupScreenListsEachGroupWithItsFlagAndTheRecommendRow() throws Exception {
        Activity activity = openGroups(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRecommend).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // vip groups (shorter type) first; the trailing marker row is empty
        assertEquals(4, list.getChildCount());
        assertEquals("DE - Frankfurt", text(list, 0, R.id.tvTitle));
        // The tag joins the group's server count (the two DE servers) with its type in capitals.
        assertEquals("2  VIP", text(list, 0, R.id.tvTag));
        assertEquals("US - New York", text(list, 1, R.id.tvTitle));
        assertEquals("JP - Tokyo", text(list, 2, R.id.tvTitle));
        // The marker row has no tvTitle view, so findViewById returns null there.
        assertNull(list.getChildAt(3).findViewById(R.id.tvTitle));
        for (int i = 0; i < 3; i++) {
            ImageView flag = list.getChildAt(i).findViewById(R.id.ivCountryFlag);
            // Flags arrive asynchronously through Glide: this polls up to 200 times, sleeping 10
            // ms and running the main looper each time, giving about 2 seconds before the assert.
            for (int n = 0; n < 200 && flag.getDrawable() == null; n++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("flag of row " + i, flag.getDrawable());
        }
    }

    @Test
    public void pickingAGroupOrTheRecommendRowPostsItAndCloses() {
        Activity activity = openGroups(false);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        list.getChildAt(1).performClick();
        // The map key uses the country name rather than the code; server() turns "US" into "United
        // States", giving "United States - New York-free", while the row shows "US - New York".
        HaloServerTitle us = manager.serverMap.get("United States - New York-free");
        assertEquals(Arrays.asList(us), posted);
        assertSame(us, manager.currentTitle);
        // A group pick leaves selectMode at 1; the recommend row below sets 2.
        assertEquals(1, manager.selectMode);
        assertTrue(activity.isFinishing());

        // Cleared so the second half checks only what the recommend row posts.
        posted.clear();
        activity = openGroups(false);
        activity.findViewById(R.id.layoutRecommend).performClick();
        assertEquals(Arrays.asList(manager.recommendTitle), posted);
        assertEquals(2, manager.selectMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRefreshShowsLoadingThenTheReloadedList() {
        Activity activity = openGroups(false);
        // Set after the screen opens, so only the refresh runs with the Firebase flag on; the
        // asserts expect that refresh to end on the bundled single-group list.
        manager.isUsingFirebase = true;
        shadowOf(activity).clickMenuItem(R.id.actionRefresh);
        // Before the looper runs, the parent of the loading wheel is showing; after idling, the
        // swipe layout is visible again.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.pwLoading).getParent()).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // the bundled list: one US group, plus the marker row
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSwipeRefresh).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("US - Local", text(list, 0, R.id.tvTitle));
    }

    @Test
    public void vipGroupForAFreeUserOpensPayment() {
        Activity activity = openGroups(false);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // Row 0 is the vip DE group and the user here is on a free account, so the click opens
        // PaymentActivity instead of selecting, posting or closing.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertEquals(0, posted.size());
    }

    @Test
    public void serverListFromAGroupPicksASingleServer() {
        // Opened with the test flag set, under which these tests expect the group row's
        // tvServerGroup view to start ServerListActivity.
        Activity groups = openGroups(true);
        RecyclerView groupList = groups.findViewById(R.id.rvContent);
        groupList.getChildAt(0).findViewById(R.id.tvServerGroup).performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        // Built from the intent the group screen started, so the list screen gets the chosen group
        // through its extras.
        Activity activity = Robolectric.buildActivity(ServerListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // the fastest row, then the group's two servers
        assertEquals(3, list.getChildCount());
        assertEquals(activity.getString(R.string.main_fastest_server), text(list, 0, R.id.tvTitle));
        assertEquals("DE - Frankfurt", text(list, 2, R.id.tvTitle));
        list.getChildAt(2).performClick();
        // One click is expected to set connectedServer, make getSelectedServer return the same
        // object, post it once and close the screen.
        HaloServer picked = manager.connectedServer;
        assertEquals(4, picked.id);
        assertEquals(Arrays.asList(picked), posted);
        assertSame(picked, manager.getSelectedServer());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverListRefreshWithTheBackendDownEndsOnTheFallbackList() throws Exception {
        Activity groups = openGroups(true);
        ((RecyclerView) groups.findViewById(R.id.rvContent)).getChildAt(0).findViewById(R.id.tvServerGroup).performClick();
        Activity activity = Robolectric.buildActivity(ServerListActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        // The wheel's parent view is what shows and hides during loading, so the visibility checks
        // read the parent.
        View loading = (View) activity.findViewById(R.id.pwLoading).getParent();
        // the tests' backend setting points at a closed port on this machine
        shadowOf(activity).clickMenuItem(R.id.actionRefresh);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Polls up to 600 times at 50 ms (about 30 seconds) while the failed network call runs off
        // the main thread and the looper delivers its result.
        for (int n = 0; n < 600 && loading.getVisibility() == View.VISIBLE; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSwipeRefresh).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // the fastest row, then the bundled list's server
        assertEquals(2, list.getChildCount());
        // Row 0 is the fastest-server row, so the single fallback server sits at row 1.
        assertEquals("US - Local", text(list, 1, R.id.tvTitle));
    }

    /**
     * startWithTest needs a context to build and start its intent, so a plain host activity is
     * used and its started intent is replayed into a real ServerGroupActivity; idling the main
     * looper runs posted work before any assert reads the rows.
     */
    private Activity openGroups(boolean test) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServerGroupActivity.startWithTest(host, test);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ServerGroupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Assumes the row has a TextView with that id; marker rows would give a null pointer here.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Builds a server with derived fields: id 1 with code "US" gives name "US1", country "United
     * States" and domain "s1", while other codes such as "JP" are used as the country name as they
     * stand.
     */
    private static HaloServer server(long id, String code, String city, String type, int sort) {
        HaloServer server = new HaloServer();
        server.id = id;
        server.serverName = code + id;
        server.serverCountryCode = code;
        server.serverCountry = "US".equals(code) ? "United States" : code;
        server.serverCity = city;
        server.serverType = type;
        server.sort = sort;
        server.serverDomain = "s" + id;
        return server;
    }
}
