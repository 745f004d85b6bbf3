/*
 * Covers the settings (about) screen rows, the language choice and per-app VPN rules under
 * Robolectric. Before each test, freshSettings clears SettingsManager's private static instance by
 * reflection, so the next getInstance builds it again from the stored settings. click and target
 * read the intent each row starts, and row() forces a layout on a pull-to-refresh list so that its
 * rows exist and can be clicked. The app-selector test follows one choice from AppSelectorActivity
 * through saving, the about screen's CoverView, a reload of the stored settings and finally the
 * allowed and disallowed package sets that VpnStateService uses for the tunnel.
 */
package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.ServerManager;
import app.adconfig.SettingsManager;
import app.util.LanguageUtils;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.views.coverimage.CoverView;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.views.pulltorefresh.PullToRefreshRecyclerView;
import com.google.android.ump.ConsentInformation;
import cover.ImageAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.logic.VpnStateService;

/** Settings screen rows, language pick and per-app VPN selection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettings() throws Exception {
        // With the field null, the next getInstance call creates a new manager;
        // appSelectorChoiceIsSavedShownAndAppliedByTheVpn calls this again to prove the choice was
        // stored and not only kept in memory.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(AboutActivity about, int id) {
        // Returns null when the click starts nothing, and each call consumes one started intent,
        // so rows are checked one click at a time.
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Lays the list out and returns the row at position. */
    private static View row(PullToRefreshRecyclerView list, int position) {
        // Robolectric does not lay lists out by itself, so the RecyclerView is measured at exactly
        // 480 by 2000 and laid out; findViewByPosition returns null for any position that did not
        // fit in that area.
        RecyclerView rv = list.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void termsRowShowsTheBundledTermsPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent terms = click(about, R.id.layoutService);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) page
                .findViewById(R.id.layoutWebViewContainer)).getChildAt(0);
        // The terms row is expected to load the bundled asset page rather than a remote address.
        assertEquals("file:///android_asset/halo/TermsOfService.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.protocol_service),
                ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        try (java.io.InputStream in = app.getAssets().open("halo/TermsOfService.html")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so contains
            // checks the full file.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>Terms of Service</h1>"));
        }
    }

    @Test
    public void aboutRowsDoTheirJobs() {
        // A static switch that makes the consent form required, which is what shows the GDPR row;
        // it is set back at the end because static state survives into later tests.
        ConsentInformation.formRequired = true;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        // With no purchase stored, the account row shows the free-account label.
        assertEquals(about.getString(R.string.pay_free_account), ((TextView) about.findViewById(R.id.tvAccount)).getText().toString());
        assertEquals(about.getString(R.string.about_version, ServerManager.getInstance().versionName),
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        Intent policy = click(about, R.id.layoutPolicy);
        assertEquals(WebViewActivity.class.getName(), target(policy));
        assertEquals("file:///android_asset/halo/PrivacyPolicy.html", policy.getStringExtra("webUrl"));
        assertEquals(LanguageActivity.class.getName(), target(click(about, R.id.layoutLanguage)));
        assertEquals(AppSelectorActivity.class.getName(), target(click(about, R.id.layoutAppSelector)));
        assertEquals(PaymentActivity.class.getName(), target(click(about, R.id.layoutAccount)));
        Intent restore = click(about, R.id.layoutRestore);
        assertEquals(PaymentActivity.class.getName(), target(restore));
        // The restore row opens the same PaymentActivity as the account row, told apart only by
        // the tag_restore_purchase extra.
        assertTrue(restore.getBooleanExtra("tag_restore_purchase", false));
        assertEquals(RateActivity.class.getName(), target(click(about, R.id.layoutRate)));

        Intent share = click(about, R.id.layoutShare);
        // Sharing goes through a chooser, and the real send intent is carried in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.about_share_content), shared.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = click(about, R.id.layoutEmail);
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@support.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The selector's mailto: data limits the chooser to mail apps, while the address travels
        // in EXTRA_EMAIL; the same address is also copied to the clipboard.
        assertEquals("mailto:", send.getSelector().getDataString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@support.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View gdpr = about.findViewById(R.id.layoutGdpr);
        assertEquals(View.VISIBLE, gdpr.getVisibility());
        gdpr.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ConsentInformation.formRequired = false;

        // Seven taps on the version row switch on SwanApplication.testMode, which is static and so
        // is reset right after.
        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.tvVersion).performClick();
        }
        assertTrue(SwanApplication.testMode);
        SwanApplication.testMode = false;
    }

    @Test
    public void languagePickRestartsTheMainScreenInThatLanguageAndIsKept() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        row(language.findViewById(R.id.ptrList), 3).performClick();   // ru-RU
        // Picking a language first shows a confirm dialog; only its positive button applies the
        // choice.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent main = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(main));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags lets the intent carry other flags as well, as long as both task flags
        // are set.
        assertEquals(flags, main.getFlags() & flags);
        // a screen opened after the switch is in the new language (the main screen itself would
        // load the server list from the network)
        android.app.Activity restarted = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The new locale must reach resources created after the switch, not only the language
        // screen.
        assertEquals("ru", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The next start of the app applies the kept choice.
        Locale.setDefault(Locale.UK);
        // The default locale and the in-memory language are set to other values, so the assert
        // shows that initLanguage takes ru-RU from storage.
        ServerManager.getInstance().language = "en-GB";
        LanguageUtils.initLanguage(app);
        assertEquals("ru-RU", ServerManager.getInstance().language);
        assertEquals(new Locale("ru", "RU"), Locale.getDefault());
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the fake package a label without any resources, which the
        // selector shows as the row name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Connects the VPN service as the main screen does and returns what it hands the tunnel. */
    private List<Set<String>> connectAndGetAppRules(VpnStateService vpn) {
        // Disconnecting first means each call rebuilds the app rules from the current
        // selectedIndex rather than keeping the previous tunnel's rules.
        vpn.disconnect();
        vpn.v2rayConnectVpn(app, new HaloServer(), true);
        // Copied into sets so the comparison ignores order: first the allowed packages, then the
        // disallowed ones.
        return Arrays.asList(new HashSet<>(vpn.getAllowedApplications()), new HashSet<>(vpn.getDisallowedApplications()));
    }

    @Test
    public void appSelectorChoiceIsSavedShownAndAppliedByTheVpn() throws Exception {
        install("org.example.mail", "Mail");
        install("org.example.maps", "Maps");
        install("org.example.gone", "Gone");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ActivityController<AppSelectorActivity> controller = Robolectric.buildActivity(AppSelectorActivity.class).setup();
        AppSelectorActivity selector = controller.get();
        Spinner mode = selector.findViewById(R.id.spAppSelector);
        // By the asserts at the end, mode 1 excludes the picked apps from the tunnel, mode 2 lets
        // only they use it, and 0 applies no per-app rule.
        mode.setSelection(1);
        idle();
        Set<String> labels = new HashSet<>();
        // All three packages are picked, and their labels are collected to show each installed app
        // got a row.
        for (int i = 0; i < 3; i++) {
            View appRow = row(selector.findViewById(R.id.ptrList), i);
            labels.add(((TextView) appRow.findViewById(R.id.tvName)).getText().toString());
            appRow.performClick();
        }
        assertEquals(new HashSet<>(Arrays.asList("Mail", "Maps", "Gone")), labels);
        shadowOf(selector).clickMenuItem(R.id.actionSave);
        assertTrue(selector.isFinishing());
        // The selector is torn down before the about screen is checked, so the about screen must
        // show the saved choice without the selector's help.
        controller.pause().stop().destroy();
        idle();

        CoverView cover = about.findViewById(R.id.cvAppSelector);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // One icon per picked package, including the one that is uninstalled later.
        assertEquals(3, cover.getChildCount());

        freshSettings();   // read back from the stored settings
        SettingsManager settings = SettingsManager.getInstance();
        assertEquals(1, settings.selectedIndex);
        Set<String> installed = new HashSet<>(Arrays.asList("org.example.mail", "org.example.maps"));
        // The stored choice keeps all three packages; only the tunnel leaves out the one that is
        // no longer installed.
        assertEquals(3, settings.selectedPackages.size());
        assertTrue(settings.selectedPackages.containsAll(installed));

        // one picked app is uninstalled afterwards: the tunnel skips it
        shadowOf(app.getPackageManager()).deletePackage("org.example.gone");
        VpnStateService vpn = Robolectric.setupService(VpnStateService.class);
        // After the delete, both rule sets hold only the two installed packages.
        assertEquals(Arrays.asList(Collections.emptySet(), installed), connectAndGetAppRules(vpn));
        settings.selectedIndex = 2;
        assertEquals(Arrays.asList(installed, Collections.emptySet()), connectAndGetAppRules(vpn));
        settings.selectedIndex = 0;
        assertEquals(Arrays.asList(Collections.emptySet(), Collections.emptySet()), connectAndGetAppRules(vpn));
    }

    @Test
    public void appSelectorLeftWithoutSaveKeepsTheStoredChoice() {
        install("org.example.mail", "Mail");
        ActivityController<AppSelectorActivity> controller = Robolectric.buildActivity(AppSelectorActivity.class).setup();
        AppSelectorActivity selector = controller.get();
        ((Spinner) selector.findViewById(R.id.spAppSelector)).setSelection(1);
        idle();
        row(selector.findViewById(R.id.ptrList), 0).performClick();
        // Leaving with back and destroying the screen, with no save, must leave the defaults: mode
        // 0 and no packages.
        selector.onBackPressed();
        controller.pause().stop().destroy();

        assertEquals(0, SettingsManager.getInstance().selectedIndex);
        assertTrue(SettingsManager.getInstance().selectedPackages.isEmpty());
    }

    @Test
    public void coverViewGivenItsDataBeforeItsAdapterLaysOutEachIcon() {
        // Data is set before the adapter, the reverse of the usual order; the asserts expect one
        // child per item, in data order.
        CoverView<String> cover = new CoverView<>(app, Robolectric.buildAttributeSet().build());
        cover.setData(Arrays.asList("Mail", "Maps"));
        cover.setAdapter(new ImageAdapter() {
            @Override
            public ImageView createView(Context context) {
                return new ImageView(context);
            }

            @Override
            public void bindView(Context context, ImageView imageView, Object item) {
                imageView.setContentDescription((String) item);
            }
        });
        // The width is fixed at 480 and the height left unspecified, so the cover picks its own
        // height, which is then used to lay it out.
        cover.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cover.layout(0, 0, 480, cover.getMeasuredHeight());
        assertEquals(2, cover.getChildCount());
        assertEquals("Maps", cover.getChildAt(1).getContentDescription());
    }
}
