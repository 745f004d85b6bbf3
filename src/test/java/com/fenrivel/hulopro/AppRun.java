/*
 * Runs the app end to end under Robolectric and prints each screen's visible texts, for a person
 * to read rather than to check with asserts. The class setup starts a local backend from a data
 * file and points the remote-config host property at it. The one test binds the VPN service, opens
 * the splash and follows its intent to the main screen, then taps connect and accepts a dialog if
 * one shows. It then builds the profile-control activity from the intent the main screen started,
 * grants the VPN permission, and later taps disconnect. The static helpers serve, bindVpn,
 * waitFor, next and show are reused by other test classes, which rely on how they poll and skip
 * intents.
 */
package com.fenrivel.hulopro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenrivel.hulopro.ui.MainActivity;
import com.fenrivel.hulopro.ui.ReportActivity;
import com.fenrivel.hulopro.ui.SplashActivity;
import com.fenrivel.hulopro.ui.VpnProfileControlActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adconfig.ServerManager;
import backend.BackendServer;

/**
 * The app as its users start it: the launcher activity under Robolectric, the backend stand-in on
 * 127.0.0.1 (data file: -Dbackend.data, default stubs/backend/servers.json) and the VPN stand-in
 * bound. Prints what each screen shows through one connect and one disconnect.
 * Run with: mvn -B -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static BackendServer backend;

    /** Points the app's remote-config hosts at a backend stand-in serving the data file. */
    public static BackendServer serve(File data) throws Exception {
        // Port 0 is passed and the address is read back through url(), so the property below names
        // whatever address this server reports.
        BackendServer server = BackendServer.start(data, 0);
        // The property takes a comma-separated list, and the same URL is given twice so every
        // entry leads here. It is set process-wide and stays set after the server stops, so a
        // caller that needs the earlier value must save and restore it, as MainScreenTest does.
        System.setProperty("firebase.remoteconfig.server_host_url_multi", server.url() + "," + server.url());
        return server;
    }

    /** Lets the app's bindService reach the VPN stand-in, as the system would. */
    public static VpnStateService bindVpn() {
        // setupService creates the service and runs its onCreate, so the binder handed out below
        // comes from a created service.
        VpnStateService vpn = Robolectric.setupService(VpnStateService.class);
        // Without this registration, Robolectric's bindService has no service for this component,
        // and the app's connection callback would not receive this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VpnStateService.class), vpn.onBind(null));
        return vpn;
    }

    /** Runs the main loop (and lets background work finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a main-looper drain plus a 20 ms sleep give about 10 real seconds
        // (500 × 20 ms) before the AssertionError.
        for (int i = 0; i < 500; i++) {
            // idle() runs only the main-looper tasks that are due now; the real sleep below is
            // what lets worker threads progress and post their results back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Unlike waitFor, this moves the paused main looper's clock forward, so delayed posts due
     * within the given seconds fire without any real waiting.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next started activity of the given class, skipping others. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // skipped here are gone for later callers.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Null means the queue ran out without an intent of the requested class.
        return null;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // -Dbackend.data overrides the data file; the relative default resolves against the
        // working directory of the test run.
        backend = serve(new File(System.getProperty("backend.data", "stubs/backend/servers.json")));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        // The service is bound before any screen exists, so the main screen finds it when it binds
        // during setup.
        VpnStateService vpn = bindVpn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // Three simulated seconds let the splash's delayed start of the main screen fire;
        // MainScreenTest relies on the same three seconds.
        idle(3);
        // The main screen is built from the intent the splash started, so it gets the same extras
        // as in a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
        // Waits until connectState is no longer 1; MainScreenTest waits for exactly 2 instead.
        waitFor(() -> ServerManager.getInstance().connectState != 1);
        show(main);

        System.out.println("-- tap connect");
        main.findViewById(R.id.ivConnect).performClick();
        // Drains the work the click posted, so a dialog it opened is already showing when it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is accepted only when one is showing; without one, the flow goes straight on to
        // the profile-control start.
        if (dialog != null && dialog.isShowing()) {
            show(dialog);
            System.out.println("-- accept");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = next(main, VpnProfileControlActivity.class)) != null);
        // A non-null prepare intent makes VpnService.prepare report that permission is still
        // needed, so the control activity starts a permission request.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        VpnProfileControlActivity control = Robolectric.buildActivity(VpnProfileControlActivity.class, start[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== VpnProfileControlActivity: asks the VPN permission for "
                + start[0].getSerializableExtra("org.strongswan.android.VPN_SERVER") + "\n-- grant");
        // Returns RESULT_OK for that request to the control activity, as if the user had granted
        // the permission.
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        idle(2);
        System.out.println("VPN service: " + vpn.getState());
        show(main);
        // 30 simulated seconds let the delayed work after the connect run, including the report
        // start that showReport looks for.
        idle(30);
        showReport(main);

        System.out.println("-- tap disconnect");
        main.findViewById(R.id.ivConnect).performClick();
        // Disconnect finishes asynchronously, so the test waits on the service state. The 10
        // simulated seconds after it let the main screen catch up and open its report.
        waitFor(() -> vpn.getState() == VpnStateService.State.DISABLED);
        idle(10);
        System.out.println("VPN service: " + vpn.getState());
        show(main);
        showReport(main);
    }

    private static void showReport(Activity main) {
        // When no report was started, next returns null and nothing is printed.
        Intent report = next(main, ReportActivity.class);
        if (report != null) {
            show(Robolectric.buildActivity(ReportActivity.class, report).setup().get());
        }
    }

    /** Prints the screen's title and each shown text (by view id). */
    public static void show(Activity activity) {
        // Uses the support action bar's title when the AppCompat activity has one, and otherwise
        // the window title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + title + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void show(Dialog dialog) {
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view and its whole subtree are skipped, because isShown is false for any view
        // under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // A view without an id prints with an empty label.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A TextView with text prints that text. Any other view that is not a container prints its
        // content description in brackets. A container prints nothing itself, only its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + id + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            System.out.println("   " + id + ": [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
