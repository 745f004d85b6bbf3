/*
 * Drives the app's launch and its main screen through the real activities under Robolectric, and
 * checks their texts, dialogs, started intents and the shared ServerManager state. A local backend
 * serves the default data file for the whole class, and each test binds a new VPN service. setUp
 * and tearDown reset connectState, authState, the ad flag, Glide and the activity registry, so
 * tests do not depend on their order. The connect helper walks one tap through the optional
 * permission dialog, the profile-control activity and the VPN permission result, checking state 5
 * and then 6. Tests then move simulated time forward to reach the timer, the report page and the
 * rate prompt.
 */
package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenrivel.hulopro.AppRun.bindVpn;
import static com.fenrivel.hulopro.AppRun.next;
import static com.fenrivel.hulopro.AppRun.serve;
import static com.fenrivel.hulopro.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.HaloServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.greenrobot.eventbus.EventBus;
import java.nio.file.Files;
import java.time.Duration;

import ads.AdManager;
import app.adconfig.ServerManager;
import com.bumptech.glide.Glide;
import app.prefs.SubscriptionPrefs;
import app.util.RemoteConfigHelper;
import backend.BackendServer;
import styles.ActivityStack;

/**
 * The app's start and its main screen, driven through the real activities with the backend
 * stand-in on 127.0.0.1 and the VPN stand-in bound.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static BackendServer backend;
    /**
     * Holds the host property as it was before this class ran; it is put back after the class so
     * later test classes see their own setting.
     */
    private static String defaultHosts;
    /**
     * Bound again before each test, so each test works against its own service instance.
     */
    private VpnStateService vpn;

    @BeforeClass
    public static void startBackend() throws Exception {
        defaultHosts = System.getProperty("firebase.remoteconfig.server_host_url_multi");
        backend = serve(new File("stubs/backend/servers.json"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.setProperty("firebase.remoteconfig.server_host_url_multi", defaultHosts);
    }

    /** Leaves the app's shared state as other tests expect it. */
    @After
    public void tearDown() {
        // Ends any connection the test left open.
        vpn.disconnect();
        // Both states go back to 1, the same value setUp sets.
        ServerManager.getInstance().connectState = 1;
        ServerManager.getInstance().authState = 1;
        // The flag is reset so the ad manager counts as not initialized for the next test.
        AdManager.getInstance().initialized.set(false);
        // Resets the Glide singleton that the screens created.
        Glide.tearDown();
        // The screens this test opened stay alive in Robolectric: take them off the bus.
        for (Activity activity : ActivityStack.getInstance().getAll()) {
            EventBus.getDefault().unregister(activity);
            ActivityStack.getInstance().remove(activity);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The VPN service is bound before any screen is built, so the main screen can bind to it
        // during setup.
        vpn = bindVpn();
        ServerManager.getInstance().connectState = 1;
        ServerManager.getInstance().authState = 1;
    }

    static String text(Activity activity, int id) {
        // Throws a ClassCastException when the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog has been shown. The idle after the click runs whatever the button
        // posted.
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for state 2; the connect helper and the status-text checks start from
        // this state.
        waitFor(() -> ServerManager.getInstance().connectState == 2);
        return main;
    }

    /** Taps connect and walks VpnProfileControlActivity through the permission; returns the server. */
    private HaloServer connect(MainActivity main, boolean askPermission) throws InterruptedException {
        main.findViewById(R.id.ivConnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (askPermission) {
            // first use: accept the VPN
            clickDialog(DialogInterface.BUTTON_POSITIVE);
        }
        Intent[] start = new Intent[1];
        // The tap starts the profile-control activity asynchronously, so the loop polls main's
        // started activities; next discards any other activity started before it.
        waitFor(() -> (start[0] = next(main, VpnProfileControlActivity.class)) != null);
        // The control activity is expected to be started with the profile-start action and to
        // carry the chosen server as a serializable extra.
        assertEquals("org.strongswan.android.action.START_PROFILE", start[0].getAction());
        HaloServer server = (HaloServer) start[0].getSerializableExtra("org.strongswan.android.VPN_SERVER");
        assertNotNull(server);

        // With askPermission false, a null prepare result means the permission is already held, so
        // the control activity starts no request.
        ShadowVpnService.setPrepareResult(askPermission ? new Intent("android.net.vpn.PREPARE") : null);
        VpnProfileControlActivity control = Robolectric.buildActivity(VpnProfileControlActivity.class, start[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // While the permission request is open, connectState is expected to be 5; granting it lets
        // the connection go ahead.
        if (askPermission) {
            Intent prepare = shadowOf(control).getNextStartedActivityForResult().intent;
            assertEquals("android.net.vpn.PREPARE", prepare.getAction());
            assertEquals(5, ServerManager.getInstance().connectState);
            shadowOf(control).receiveResult(prepare, Activity.RESULT_OK, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once connected, the control activity finishes itself, the service reports CONNECTED and
        // connectState reaches 6.
        assertTrue(control.isFinishing());
        assertEquals(VpnStateService.State.CONNECTED, vpn.getState());
        assertEquals(6, ServerManager.getInstance().connectState);
        return server;
    }

    /** The next ReportActivity the main screen opens, or fails. */
    private static Intent nextReport(Activity main) {
        // Activities of other classes started before the report are skipped and lost.
        Intent intent = next(main, ReportActivity.class);
        assertNotNull("no report page", intent);
        return intent;
    }

    @Test
    public void launcherShowsSplashThenOneMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.ivLogo));
        // Three simulated seconds fire the splash's delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> ServerManager.getInstance().connectState == 2);
        // At state 2 the status line asks the user to tap connect.
        assertEquals(activity.getString(R.string.main_status_tap_connect), text(activity, R.id.tvStatus));

        // a splash over a live main screen only closes itself
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second splash, opened while the main screen is still registered, starts nothing and
        // finishes itself.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void connectShowsTimerAndReport() throws Exception {
        MainActivity main = startMain();
        // true: this first connect of the test meets the permission dialog.
        HaloServer server = connect(main, true);
        assertEquals(main.getString(R.string.main_status_connected), text(main, R.id.tvStatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCostTime).getVisibility());
        // the timer counts from the stored connect time
        Thread.sleep(1100);
        // This simulated second follows the real 1.1 s sleep above, after which the display must
        // read between 00:00:01 and 00:00:09.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(main, R.id.tvCostTime), text(main, R.id.tvCostTime).matches("00:00:0[1-9]"));

        // After 30 simulated seconds the main screen has opened the report. For a live connection
        // its step extra is 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent intent = nextReport(main);
        assertEquals(6, intent.getIntExtra("tag_connect_step", 0));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The report shows the same server that the connect intent carried.
        assertEquals(server.serverName, text(report, R.id.tvServerName));
        assertEquals(server.serverCountry, text(report, R.id.tvServerCountry));
    }

    @Test
    public void thirdDisconnectShowsReportAndRatePrompt() throws Exception {
        SubscriptionPrefs prefs = new SubscriptionPrefs(RuntimeEnvironment.getApplication());
        // The stored disconnect count starts at 1, so the two disconnects below take it to 2 and
        // then 3.
        prefs.putString("disconnect_success_time_v2", "1");
        MainActivity main = startMain();
        // count is the value the stored counter must reach after this round's disconnect. Only the
        // first round, count 2, meets the permission dialog, because the service is prepared after
        // that.
        for (int count = 2; count <= 3; count++) {
            connect(main, count == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // Drops the report that the connect started, so nextReport below finds the one the
            // disconnect opens.
            shadowOf(main).clearNextStartedActivities();

            main.findViewById(R.id.ivConnect).performClick();
            waitFor(() -> vpn.getState() == VpnStateService.State.DISABLED);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // After a disconnect the state is 4, and the report's step extra is also 4.
            assertEquals(4, ServerManager.getInstance().connectState);
            assertEquals(main.getString(R.string.main_status_tap_connect), text(main, R.id.tvStatus));
            assertEquals(String.valueOf(count), prefs.getString("disconnect_success_time_v2"));

            Intent intent = nextReport(main);
            assertEquals(4, intent.getIntExtra("tag_connect_step", 0));
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            // The report page starts the rate screen only when the counter reaches 3; at 2 it
            // starts nothing.
            Intent rate = shadowOf(report).getNextStartedActivity();
            if (count == 3) {
                assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
            } else {
                assertNull(rate);
            }
        }
    }

    @Test
    public void backendRefusalShowsUpdateDialog() throws Exception {
        // the backend asks this package to update
        File data = File.createTempFile("servers", ".json");
        // Adds forceUpdatePackages to the device object by plain text replacement, so this works
        // only while the data file contains exactly the text "device": {.
        Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/backend/servers.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"device\": {", "\"device\": {\"forceUpdatePackages\": [\"com.fenrivel.hulopro\"], ")
                .getBytes(StandardCharsets.UTF_8));
        // Serving this file moves the host property to the refusing server; initRemoteConfig then
        // makes the app fetch from it.
        BackendServer refusing = serve(data);
        RemoteConfigHelper.initRemoteConfig(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The finally block puts the class backend back and reloads the config, so a failed
        // assertion does not leave later tests pointed at the refusing server.
        try {
            backendRefusal();
        } finally {
            refusing.stop();
            System.setProperty("firebase.remoteconfig.server_host_url_multi", backend.url() + "," + backend.url());
            RemoteConfigHelper.initRemoteConfig(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void backendRefusal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test expects authState 100 for a refused package. The dialog may show slightly
        // later, so the test waits for both.
        waitFor(() -> ServerManager.getInstance().authState == 100 && ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.main_update_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page for this package and finishes the main screen.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenrivel.hulopro", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startMain();
        // Two back presses with no simulated time between them: the first leaves the screen open
        // and the second finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
