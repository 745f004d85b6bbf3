/*
 * Drives the ad managers under Robolectric against an attached DialogActivity. Before each test,
 * setUp resets the shared ServerManager to a non-subscriber and then attaches the screen. It
 * applies the ad config and calls destroy(), then idles the main looper so the loads finish. The
 * tests show ads through AdManager and log every callback event as a string in heard. They also
 * compare unit lists, rebuild the remote list and count SDK starts. Others catch banner events on
 * EventBus or tap rows in the ad test pages. The managers are singletons, so tests restore the
 * fields they change.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.AdViewActivity;
import com.fenrivel.hulopro.ui.AdViewListActivity;
import com.fenrivel.hulopro.ui.DialogActivity;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ads.admob.AdHolder;
import ads.admob.AdMobManager;
import ads.admob.AdmobAppOpenListener;
import ads.admob.RewardedListener;
import ads.ironsource.IronSourceAdManager;
import app.ad.AdBaseView;
import app.adconfig.AdConfigManager;
import app.adconfig.ServerManager;
import event.BannerLoadedEvent;

/**
 * The ad layer as the screens use it: units from the config, loads started by destroy(), the
 * best ad shown over the attached screen, and the outcome handed back to the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Built fresh in setUp and attached to AdManager, so every show call has a screen to draw
     * over.
     */
    private DialogActivity activity;
    /**
     * Event log the callback writes to, compared in order, e.g. shown then closed 2 for the
     * disconnect interstitial.
     */
    private final List<String> heard = new ArrayList<>();

    /** A screen's callback, overriding the names the disconnect and splash screens override. */
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onAdShown() {
            heard.add("shown");
        }

        @Override
        public void onAdDismissed(AdBaseView ad) {
            heard.add("closed " + ad.adType);
        }

        @Override
        public void onAdLoadFailed(AdBaseView ad) {
            heard.add("load failed " + ad.adType);
        }
    };

    @Before
    public void setUp() {
        // subscriberSeesNoAd writes a subscription product id here to turn ads off, so setUp puts
        // it back.
        ServerManager.getInstance().lastError = "";
        ServerManager.getInstance().connectState = 1;
        ServerManager.getInstance().simCountry = "FR"; // a SIM outside the target countries
        activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        AdManager.getInstance().attachActivity(activity);
        AdMobManager.getInstance().resume(activity);
        // applyConfig has to come before destroy(), which starts loading the configured units;
        // idle() then lets those loads deliver on the main looper.
        AdManager.getInstance().applyConfig();
        AdManager.getInstance().destroy();
        idle();
    }

    /** Leaves the shared ServerManager as the other tests expect it: no subscriber, VPN off. */
    @After
    public void tearDown() {
        ServerManager.getInstance().lastError = "";
        ServerManager.getInstance().connectState = 1;
    }

    /**
     * Runs every task queued on the main looper so far, which is where load, show and dismiss
     * callbacks arrive in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void disconnectInterstitialShowsAndCallbackHearsClose() {
        // The call reports success at once, but the shown and dismissed events are logged only
        // after the looper is idled.
        assertTrue(AdManager.getInstance().showInterstitial(activity, callback));
        idle();
        // The closed entry carries adType 2, the type the disconnect slot shows.
        assertEquals(Arrays.asList("shown", "closed 2"), heard);
        // The used ad is loaded again for the next disconnect.
        assertTrue(AdManager.getInstance().hasAnyAd(activity));
    }

    @Test
    public void splashSlotShowsTheAppOpenAd() {
        // The splash slot shows the app-open unit, so the closed entry carries adType 4 rather
        // than the interstitial's 2.
        assertTrue(AdManager.getInstance().showRegionalAd(activity, callback));
        idle();
        assertEquals(Arrays.asList("shown", "closed 4"), heard);
    }

    @Test
    public void subscriberSeesNoAd() {
        // With a subscription product id in lastError both slots refuse, and no callback fires
        // even after idling.
        ServerManager.getInstance().lastError = "hulo_vip_month";
        assertFalse(AdManager.getInstance().showInterstitial(activity, callback));
        assertFalse(AdManager.getInstance().showRegionalAd(activity, callback));
        idle();
        assertTrue(heard.isEmpty());
    }

    /** A rewarded ad that AdMob itself serves is ready to show; a failed app-open load is heard. */
    @Test
    public void admobLoadOutcomesReachTheHolder() {
        // A bare holder with adType 3 for the rewarded slot; RewardedListener writes the load
        // outcome into adStatus, which must read 2 once AdMob serves the ad.
        AdHolder rewarded = new AdHolder();
        rewarded.adType = 3;
        RewardedAd.load(activity, "rewarded", new AdRequest.Builder().build(), new RewardedListener(rewarded));
        idle();
        assertEquals(2, rewarded.adStatus);

        AdHolder appOpen = new AdHolder();
        appOpen.adType = 4;
        appOpen.setAdListener(callback);
        // The failure is fed in directly with error code 3, and the listener forwards it to the
        // holder's callback as load failed with the holder's adType.
        new AdmobAppOpenListener(appOpen).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(Collections.singletonList("load failed 4"), heard);
    }

    @Test
    public void unitListsSurviveBeingSetAgain() {
        AdBaseView unit = new AdBaseView();
        unit.adType = 2;
        unit.adName = "configured";
        unit.adTag = "configured-tag";
        List<AdBaseView> configured = new ArrayList<>(Collections.singletonList(unit));
        // Each manager is given the same list twice; the checks below require its units to still
        // hold the one entry, not two.
        AdMobManager.getInstance().setUnits(configured);
        AdMobManager.getInstance().setUnits(configured);
        IronSourceAdManager.getInstance().initAdData(configured);
        IronSourceAdManager.getInstance().initAdData(configured);
        assertEquals(Collections.singletonList(unit), AdMobManager.getInstance().units);
        assertEquals(Collections.singletonList(unit), IronSourceAdManager.getInstance().units);
    }

    @Test
    public void remoteAdListIsBuiltAgainOnANewStart() {
        // The interstitial list is fed to remote config through a system property named after the
        // key, which fetchAndActivate picks up.
        System.setProperty("firebase.remoteconfig.ad_interstitial_list", "remote-interstitial");
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
            AdConfigManager.getInstance().updateAdConfig();
            // a new start has empty lists while the preferences keep the values of the last run
            AdConfigManager.getInstance().admobAds = new ArrayList<>();
            AdConfigManager.getInstance().updateAdConfig();
            // The second update starts from empty lists, and its first entry must still carry the
            // fetched remote tag.
            assertEquals("remote-interstitial", ((AdBaseView) AdConfigManager.getInstance().admobAds.get(0)).adTag);
        } finally {
            System.clearProperty("firebase.remoteconfig.ad_interstitial_list");
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
            AdConfigManager.getInstance().admobAds = new ArrayList<>();
        }
    }

    @Test
    public void ironSourceStartsOnceAScreenIsAttached() {
        IronSourceAdManager ironSource = IronSourceAdManager.getInstance();
        // Resetting initStatus to 0 and dropping the context makes IronSource look as if it never
        // started, with no screen to start from.
        ironSource.initStatus.set(0);
        ironSource.contextRef = new WeakReference<>(null);
        int started = AdManager.getInstance().sdkInitCount.get();
        ironSource.initSdk(false, null);
        ironSource.attachActivity(activity);
        ironSource.initSdk(false, null);
        // Exactly one start is counted: none for the call made before a screen was attached, one
        // for the call after attachActivity.
        assertEquals(started + 1, AdManager.getInstance().sdkInitCount.get());
    }

    @Test
    public void reportBannerIsPostedWhenLoadedAndGivenByGetAd() {
        // The banner units are configured while the VPN is on.
        ServerManager.getInstance().connectState = 6;
        // applyConfig is rerun with connectState 6 so the banner units are configured, and the
        // destroy() below loads them.
        AdManager.getInstance().applyConfig();
        BannerCatcher catcher = new BannerCatcher();
        // Registered only around destroy() and idle(), so the catcher sees only the banner events
        // those loads post.
        EventBus.getDefault().register(catcher);
        AdManager.getInstance().destroy();
        idle();
        EventBus.getDefault().unregister(catcher);

        // getAd is asked for the same adType 5 the event carried, and the AdView it holds must
        // already contain one child view.
        assertTrue(catcher.adTypes.contains(5));
        AdBaseView banner = AdMobManager.getInstance().getAd(new int[]{5});
        AdView bannerView = banner.asAdHolder().adView;
        assertEquals(1, bannerView.getChildCount());
    }

    public static class BannerCatcher {
        final List<Integer> adTypes = new ArrayList<>();

        @Subscribe
        public void onEvent(BannerLoadedEvent event) {
            adTypes.add(event.adType);
        }
    }

    @Test
    public void testPagesListEveryUnitAndShowOneOnTap() {
        // start() launches the list page through an intent that Robolectric records, and the page
        // is built from that same intent.
        AdViewActivity.start(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        AdViewListActivity page = Robolectric.buildActivity(AdViewListActivity.class, next).setup().get();
        idle();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptrList)).getRecyclerView();

        // The page must show one row for each unit across both managers' normal and VPN lists.
        int units = AdMobManager.getInstance().normalAds.size() + AdMobManager.getInstance().vpnAds.size()
                + IronSourceAdManager.getInstance().normalAds.size() + IronSourceAdManager.getInstance().vpnAds.size();
        assertTrue(units > 0);
        assertEquals(units, list.getAdapter().getItemCount());

        // The first row is AdMob's loaded interstitial: a tap shows it.
        AdBaseView first = AdMobManager.getInstance().normalAds.get(0);
        first.setAdListener(callback);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The first row's status label must already show the loaded text before the tap.
        assertEquals("加载成功", ((TextView) row.itemView.findViewById(R.id.tvStatus)).getText().toString());
        // The click shows the ad through the listener set above, so heard gets the same shown and
        // closed pair as a disconnect interstitial.
        row.itemView.performClick();
        idle();
        assertEquals(Arrays.asList("shown", "closed 2"), heard);
    }
}
