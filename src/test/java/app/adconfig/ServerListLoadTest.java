/*
 * Loads the VPN server list end to end. Each test writes a data file holding a client key, server
 * entries and a device answer, then starts BackendServer on it. It points the remote config URLs
 * at that server, calls ServerManager.loadAll and polls until the callback records servers or an
 * error. The checks cover protocol filtering, grouping, the recommended group and falling back to
 * the saved cache. They also cover a device answer with no result, a forced update and picking a
 * server by ping. After each test, stopBackend stops the server and resets the RxJava hooks.
 */
package app.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fenrivel.hulopro.ui.model.HaloServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.RemoteConfigHelper;
import app.util.ServerRepository;
import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The server list through ServerManager against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerListLoadTest {
    private static final String SERVERS = "["
            + "{\"sn\":\"US-1\",\"sip\":\"127.0.0.1\",\"scc\":\"US\",\"scity\":\"New York\",\"sd\":\"127.0.0.1\",\"st\":\"free\",\"sp\":4500,\"pt\":\"IK3\",\"p\":\"one\",\"sort\":30},"
            + "{\"sn\":\"US-2\",\"sip\":\"127.0.0.1\",\"scc\":\"US\",\"scity\":\"Chicago\",\"sd\":\"127.0.0.1\",\"st\":\"vip\",\"sp\":4501,\"pt\":\"VL\",\"p\":\"two\",\"sort\":20},"
            + "{\"sn\":\"DE-1\",\"sip\":\"127.0.0.1\",\"scc\":\"DE\",\"scity\":\"Frankfurt\",\"sd\":\"127.0.0.1\",\"st\":\"free\",\"sp\":4502,\"pt\":\"IK3\",\"p\":\"three\",\"sort\":10},"
            + "{\"sn\":\"XX-1\",\"sip\":\"127.0.0.1\",\"scc\":\"FR\",\"scity\":\"Paris\",\"sd\":\"127.0.0.1\",\"st\":\"free\",\"sp\":4503,\"pt\":\"WG\",\"p\":\"four\",\"sort\":5}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServerManager manager = ServerManager.getInstance();
    private BackendServer backend;
    private List<HaloServer> loaded;
    private String error;

    /** Starts the stand-in on the data and points the app's remote config at it. */
    private void startBackend(String servers, String device) throws Exception {
        // newFile makes a fresh empty file inside the rule's folder, which is removed after the
        // test.
        File data = folder.newFile();
        Files.write(data.toPath(), ("{\"clientKey\":\"hulo-stand-in-16\",\"servers\":" + servers
                + ",\"device\":" + device + "}").getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(data, 0);
        // Both entries of the multi-host list are the same URL, so whichever host the manager
        // tries reaches this server.
        System.setProperty("firebase.remoteconfig.server_host_url_multi", backend.url() + "," + backend.url());
        System.setProperty("firebase.remoteconfig.server_remote_url", backend.url());
        RemoteConfigHelper.initRemoteConfig(context);
        // Idling lets the remote config setup finish on the main looper before the manager reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Reset on the shared singleton because an earlier test can leave them changed, e.g.
        // authState at 100 after the forced update test.
        manager.authState = 1;
        manager.retryCount = 0;
    }

    private final ServerManager.ResultCallback heard = new ServerManager.ResultCallback() {
        @Override
        public void onSuccess(List<HaloServer> servers) {
            loaded = servers;
        }

        @Override
        public void onError(String e) {
            error = e;
        }
    };

    /**
     * Both results are cleared first so await reacts only to this call's outcome, not the previous
     * load's.
     */
    private void loadAll() throws Exception {
        loaded = null;
        error = null;
        manager.loadAll(true, false, heard);
        await(() -> loaded != null || error != null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 30 s and idles the main looper on each 50 ms round so callbacks posted
        // there can run; if neither result came, the final assert fails with timed out.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
        // Undoes the trampoline IO scheduler set by the cache test, so other tests run on the
        // normal IO scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void loadsServersOfTheAskedProtocolsIntoGroupsAndRecommend() throws Exception {
        startBackend(SERVERS, "{\"serverCountry\":\"DE\"}");
        loadAll();

        assertEquals(3, loaded.size());
        // 1 is the source a load from the live backend leaves; the cache test expects 4 once the
        // backend is gone.
        assertEquals(1, manager.listSource);
        assertEquals(3, manager.serverMap.size());
        Set<String> countries = new HashSet<>();
        for (HaloServer server : manager.serverList) countries.add(server.serverCountryCode);
        assertEquals(new HashSet<>(java.util.Arrays.asList("US", "DE")), countries);
        assertEquals("US-1", manager.serverList.get(0).serverName);
        // the list's clientKey came encoded and its passwords decrypt to the data file's
        assertEquals("one", manager.serverList.get(0).decryptPassword);
        assertEquals("DE", manager.serverCountry);
        assertNotNull(manager.recommendTitle);
        // With the device answer naming DE, the recommended group must exist, have connectType 2
        // and hold servers.
        assertEquals(2, manager.recommendTitle.connectType);
        assertFalse(manager.recommendTitle.haloServers.isEmpty());
    }

    @Test
    public void backendDownUsesTheSavedCache() throws Exception {
        // the cache save (delete, then insert) runs on the main thread with the answers, so the
        // first load's silent refresh can't leave the table empty while the second load reads it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        startBackend(SERVERS, "{}");
        loadAll();
        // Waits until the refresh has written the cache before stopping the backend; otherwise the
        // second load would find nothing to fall back on.
        await(() -> ServerRepository.getCachedServers() != null);
        backend.stop();
        backend = null;

        // This load meets a stopped backend and must still deliver the three cached servers, with
        // listSource 4.
        loadAll();

        assertEquals(3, loaded.size());
        assertEquals(4, manager.listSource);
    }

    @Test
    public void deviceAnswerWithNoResultStillLoadsTheList() throws Exception {
        startBackend(SERVERS, "{}");
        // The device callback is called directly with a null result, and the list must still load
        // the same three servers.
        new DeviceCallback(manager, 0, heard, 0, true, false).onSuccess(null, null);
        await(() -> loaded != null || error != null);
        assertEquals(3, loaded.size());
    }

    @Test
    public void deviceAnswer401AsksForAnUpdate() throws Exception {
        startBackend(SERVERS, "{\"forceUpdatePackages\":[\"" + context.getPackageName() + "\"]}");
        // No callback is passed, so the outcome shows up as authState reaching 100 when the device
        // answer lists this app's package for a forced update.
        manager.loadAll(true, false, null);
        await(() -> manager.authState == 100);
    }

    @Test
    public void smartPickTakesTheServerThatAnswersPings() throws Exception {
        startBackend("[{\"sn\":\"Down\",\"sip\":\"255.255.255.255\",\"scc\":\"US\",\"scity\":\"Dallas\",\"sd\":\"255.255.255.255\",\"st\":\"free\",\"sp\":1,\"pt\":\"IK3\",\"sort\":90},"
                + "{\"sn\":\"Up\",\"sip\":\"127.0.0.1\",\"scc\":\"DE\",\"scity\":\"Berlin\",\"sd\":\"127.0.0.1\",\"st\":\"free\",\"sp\":2,\"pt\":\"IK3\",\"sort\":1}]", "{}");
        loadAll();
        // Clearing the selection makes getSelectedServer choose a server itself instead of
        // returning a stored one.
        manager.setSelectedServer(null);

        HaloServer picked = manager.getSelectedServer();

        assertEquals("Up", picked.serverName);
        assertEquals(HaloServer.PING_FAIL, manager.serverList.get(0).pingResult2);
    }
}
