/*
 * Tests the payment screen and the app's billing lifecycle against a billing client whose account
 * is PlayAccount's static purchase list. Before each test, setUp empties the account and simulates
 * a fresh process by resetting the billing singleton and subscriber state and running
 * ServerManager.init again. It also registers on EventBus and keeps every posted event, so tests
 * can look for NoPurchaseEvent or PayData. startBilling drives billing through a lifecycle as the
 * main screen would, and it must run before a test expects offers or purchases. The last test
 * reports a paid subscription to a local HTTP server, then restarts the process to check what was
 * stored.
 */
package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.billingclient.api.PlayAccount;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.pay.BillingClientLifecycle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.prefs.SubscriptionPrefs;
import app.util.RemoteConfigHelper;
import app.util.ToastUtils;
import payment.BillingState;
import payment.NoPurchaseEvent;
import payment.PayData;

/**
 * The payment screen against the billing stand-in: offers, an unpaid purchase, an empty restore, and
 * a subscription the test pays for.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private Application app;
    /**
     * Holds every event onEvent received, in order; it is cleared only when a test simulates a
     * restart.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Holds the host property from before the test; tearDown restores it because one test points
     * it elsewhere.
     */
    private String hostUrls;
    /**
     * The owner lambda reads appLifecycle only when it is called, so it can be created before the
     * registry it returns.
     */
    private LifecycleOwner appOwner;
    private LifecycleRegistry appLifecycle;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Empties the account first, so no purchase from an earlier test is found.
        PlayAccount.clear();
        hostUrls = System.getProperty("firebase.remoteconfig.server_host_url_multi");
        newProcess();
        // Registering after newProcess means that events posted synchronously during the simulated
        // start are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PlayAccount.clear();
        System.setProperty("firebase.remoteconfig.server_host_url_multi", hostUrls);
    }

    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /**
     * Forgets what the last process knew (the billing singleton and the subscriber state), then starts
     * ServerManager as the Application does, from the stored account alone.
     */
    private void newProcess() throws Exception {
        // Sets the private static instance field to null by reflection, so the next getInstance
        // builds a new billing object as a new process would. This throws if the field is renamed.
        Field instance = BillingClientLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // lastError is cleared because the paid-subscription test expects it to hold the product
        // id afterwards.
        ServerManager.getInstance().lastError = "";
        SessionManager.getInstance().subscriptionInfo = null;
        // init runs after both resets above, so it cannot see the previous test's billing object
        // or subscription info.
        ServerManager.getInstance().init(app);
    }

    /** What MainActivity.initListeners does: the app's billing follows a lifecycle from its start. */
    private BillingClientLifecycle startBilling() {
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(app);
        appOwner = () -> appLifecycle;
        appLifecycle = new LifecycleRegistry(appOwner);
        appLifecycle.addObserver(billing);
        // Only ON_CREATE is sent here. The registry stays in the created state until a test sends
        // ON_DESTROY, as the last test does before it restarts.
        appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        return billing;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isSubscriber() {
        ServerManager manager = ServerManager.getInstance();
        // A user counts as a subscriber only when all three flags are true.
        return manager.isVip() && manager.isPremium() && manager.isVipUser();
    }

    @Test
    public void screenShowsMonthAndYearOffers() {
        // Billing is started and drained before the screen is built, so the offers are already
        // known when the screen fills in.
        startBilling();
        idle();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idle();

        assertEquals("$4.99/1 month", text(activity, R.id.tvPayMonth));
        assertEquals("Premium servers, no ads, billed monthly", text(activity, R.id.tvMonthDesc));
        assertEquals("$39.99/12 months", text(activity, R.id.tvPayYear));
        // The yearly price per month is 39.99 / 12 = 3.3325, shown as $3.33.
        assertEquals("Best value · only $3.33 a month", text(activity, R.id.tvYearDesc));
        assertEquals(app.getString(R.string.pay_use_with_ads), text(activity, R.id.tvUseAds));
        // The prices are kept for the next start as well.
        SubscriptionPrefs prefs = new SubscriptionPrefs(app);
        assertEquals("$4.99/1 month", prefs.getString("payment_month_title"));
        assertEquals("$39.99/12 months", prefs.getString("payment_year_title"));

        // Choosing to use the app with ads only closes the screen.
        activity.findViewById(R.id.tvUseAds).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingEndsUnpaidAndUserStaysFree() {
        // Here the screen is built before billing starts, the reverse of the order in the other
        // tests.
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        BillingClientLifecycle billing = startBilling();
        // Tapped while billing still connects: the purchase waits for the offers, then starts.
        activity.findViewById(R.id.tvPayYear).performClick();
        idle();

        // 15: the store's sheet closed unpaid (not 14, the offer missing).
        assertEquals(15, ((BillingState) billing.events.getValue()).code);
        // The spinner is gone and no error dialog came up.
        Dialog latest = ShadowDialog.getLatestDialog();
        // latest is dereferenced here, so at least one dialog must have been shown; the last one
        // must not be an AlertDialog and must already be closed.
        assertFalse(latest instanceof AlertDialog);
        assertFalse(latest.isShowing());
        assertTrue(PlayAccount.purchases().isEmpty());
        assertFalse(isSubscriber());
        assertFalse(activity.isFinishing());
        // An unpaid end posts a NoPurchaseEvent and no PayData.
        assertTrue(posted.stream().anyMatch(e -> e instanceof NoPurchaseEvent));
        assertFalse(posted.stream().anyMatch(e -> e instanceof PayData));
    }

    @Test
    public void longToastFromAWorkerThreadShowsAndTheThreadGoesOn() throws Exception {
        // The toast is requested from a thread without a looper, and that thread must end within 5
        // seconds. The idle afterwards runs the toast posted to the main thread.
        Thread worker = new Thread(() -> ToastUtils.showLongToast("restored"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        idle();
        assertEquals("restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreSaysThereIsNothingToRestore() {
        startBilling();
        idle();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        activity.findViewById(R.id.tvRestore).performClick();
        idle();

        // With an empty account, restore shows a toast and the screen stays open.
        assertEquals(app.getString(R.string.pay_restore_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(isSubscriber());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedSubmittedKeptAndKnownAfterRestart() throws Exception {
        // The backend on this machine records what the app reports.
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        HttpServer backend = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        backend.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                // Each request is recorded as its path, then '?', then its body, so the checks
                // below match form fields sent in the body.
                reports.add(exchange.getRequestURI().getPath() + "?"
                        + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        backend.start();
        String url = "http://127.0.0.1:" + backend.getAddress().getPort();
        // Both entries name this server, so whichever entry the app uses, its report lands here.
        System.setProperty("firebase.remoteconfig.server_host_url_multi", url + "," + url);
        RemoteConfigHelper.initRemoteConfig(app);
        // Robolectric's device has no ANDROID_ID; a real one always does.
        ServerManager.getInstance().androidId = "device-1";
        startBilling();
        idle();
        // The subscription is paid outside the app after billing has connected; the restore tap
        // then finds this purchase, which is not yet acknowledged.
        PlayAccount.pay(app.getPackageName(), "one_year_v2");
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class).setup();
        controller.get().findViewById(R.id.tvRestore).performClick();
        idle();

        assertTrue(PlayAccount.purchases().get(0).isAcknowledged());
        // Waits up to 10 real seconds. On a timeout poll returns null, and the startsWith check
        // below then fails with a NullPointerException.
        String report = reports.poll(10, TimeUnit.SECONDS);
        backend.stop(0);
        assertTrue(report, report.startsWith("/api/payment/v2/A/?"));
        assertTrue(report, report.contains("purchaseToken=" + PlayAccount.purchases().get(0).getPurchaseToken()));
        assertTrue(report, report.contains("quantity=1"));
        assertTrue(isSubscriber());
        // After a restored purchase, lastError is expected to hold the product id.
        assertEquals("one_year_v2", ServerManager.getInstance().lastError);
        PayData payData = (PayData) posted.stream().filter(e -> e instanceof PayData).findFirst().get();
        assertEquals("one_year_v2", payData.productId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pay_restore_purchase_success),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the screen's lifecycle, so the old screen is gone before the simulated
        // restart below.
        controller.pause().stop().destroy();

        // A new process: the stored account makes the subscriber known at start, before billing
        // answers; the purchase is found again and the stored prices are read back.
        appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // The restart resets the billing object and the session, but keeps the stored preferences.
        newProcess();
        assertTrue(isSubscriber());
        new SubscriptionPrefs(app).loadSubscriptionInfo();
        assertEquals("$39.99/12 months", SessionManager.getInstance().subscriptionInfo.yearTitle);
        posted.clear();
        startBilling();
        idle();

        assertTrue(isSubscriber());
        assertTrue(posted.stream().anyMatch(e -> e instanceof PayData));
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // For a subscriber, the ads button shows the VIP wording instead of the use-with-ads text.
        assertEquals(app.getString(R.string.pay_use_with_vip), text(activity, R.id.tvUseAds));
    }
}
