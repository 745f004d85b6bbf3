/*
 * Settings screen that shows the version, language and account state and the icons of the apps
 * picked on the app selector screen. It sends taps on its rows to payment, sharing, rating, legal
 * pages, language, app selection, email feedback and the consent form. The BaseActivity hooks
 * split the setup: initWindow sets the layout, initParams looks up the views, initListeners fills
 * them and subscribes to settings changes, and initData makes this activity the click listener of
 * each row. The icon list is rebuilt from a SettingsManager listener and from
 * AppSelectorChangedEvent, and PayData events refresh the account text. Seven quick taps on the
 * version text turn on test mode.
 */
package com.fenrivel.hulopro.ui;

import app.adconfig.ServerManager;
import app.adconfig.SettingsManager;
import app.log.LogUtils;
import app.util.AnalyticsEvents;
import app.util.ClipboardUtil;
import app.util.LanguageUtils;
import app.util.RateHelper;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import events.AppSelectorChangedEvent;

import binder.AppIconBinder;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.ui.model.SelectedApplicationItem;
import com.fenrivel.hulopro.views.coverimage.CoverView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import payment.PayData;

public class AboutActivity extends BaseActivity {

    private TextView versionText;
    private TextView languageText;
    private TextView accountText;
    private View accountLayout;
    private View restoreLayout;
    private View shareLayout;
    private View rateLayout;
    private View serviceLayout;
    private View policyLayout;
    private View languageLayout;
    private View emailLayout;
    private View gdprLayout;


    private TextView appSelectorStatusText;
    private View appSelectorLayout;
    private CoverView appSelectorCover;
    private AppIconBinder appSelectorAdapter;
    /**
     * Uptime of the last seven taps on the version text, oldest first; a slot holding zero has not
     * been filled yet.
     */
    private long[] tapTimes = new long[7];

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The toolbar's navigation icon just finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_settings));

        versionText = findViewById(R.id.tvVersion);
        languageText = findViewById(R.id.tvLanguage);
        accountText = findViewById(R.id.tvAccount);


        accountLayout = findViewById(R.id.layoutAccount);
        restoreLayout = findViewById(R.id.layoutRestore);
        shareLayout = findViewById(R.id.layoutShare);
        rateLayout = findViewById(R.id.layoutRate);
        serviceLayout = findViewById(R.id.layoutService);
        policyLayout = findViewById(R.id.layoutPolicy);
        languageLayout = findViewById(R.id.layoutLanguage);
        emailLayout = findViewById(R.id.layoutEmail);

        gdprLayout = findViewById(R.id.layoutGdpr);

        appSelectorStatusText = findViewById(R.id.tvAppSelectorStatus);
        appSelectorLayout = findViewById(R.id.layoutAppSelector);

        appSelectorCover = findViewById(R.id.cvAppSelector);

        // The account and restore rows are always made visible, whatever the layout sets.
        accountLayout.setVisibility(View.VISIBLE);
        restoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posting to the cover view runs the refresh on the UI thread, whatever thread SettingsManager
     * calls the listener from.
     */
    private SettingsManager.SettingsListener selectionListener = new SettingsManager.SettingsListener() {
        @Override
        public void onSettingsChanged() {
            appSelectorCover.post(new Runnable() {
                @Override
                public void run() {
                    refreshAppSelector();
                }
            });


        }
    };

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_about);
    }

    /**
     * Keeps each item of selectedApps whose package is in selectedPackages, so the icon order
     * follows selectedApps. Index 0, the allow-all mode on the app selector screen, hides the
     * cover whatever is picked; otherwise an empty result also hides it. For example, with index 1
     * and two of three listed packages picked, the cover shows two icons. The row itself is always
     * made visible.
     */
    public void refreshAppSelector() {
        List<SelectedApplicationItem> selectedList = new ArrayList<>();
        if (SettingsManager.getInstance().selectedIndex == 0) {
            appSelectorCover.setVisibility(View.GONE);
        } else {
            for (SelectedApplicationItem item : SettingsManager.getInstance().selectedApps) {
                if (SettingsManager.getInstance().selectedPackages.contains(item.packageName)) {
                    selectedList.add(item);
                }
            }
            if (selectedList.size() > 0) {
                appSelectorCover.removeAllViews();
                appSelectorCover.setData(selectedList);
                appSelectorCover.setVisibility(View.VISIBLE);
            } else {
                appSelectorCover.setVisibility(View.GONE);
            }
        }
        appSelectorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the consent form from the User Messaging Platform and shows it once it has loaded;
     * load errors and dismissal errors are only logged, so the user sees nothing when either
     * fails.
     */
    public void showGdprForm() {
        UserMessagingPlatform.loadConsentForm(
                (Activity) activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        consentForm.show(
                                (Activity) activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // A normal dismissal reports no error
                                        if (formError != null) {
                                            LogUtils.logError("showGDPR", "onConsentFormDismissed: " + formError.getErrorCode() + "--->" + formError.getMessage());
                                        }

                                    }
                                });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadError) {
                        // Handle the error
                        LogUtils.logError("showGDPR", "presentForm requestConsentInfoUpdate--->" + String.format("%s: %s",
                                loadError.getErrorCode(),
                                loadError.getMessage()));
                    }
                }
        );
    }

    /**
     * Reads the premium flag again on each call; it runs at setup and on each PayData event.
     */
    public void updateAccountStatus() {
        if (ServerManager.getInstance().isPremium()) {
            accountText.setText(getString(R.string.pay_premium_account));
        } else {
            accountText.setText(getString(R.string.pay_free_account));
        }
    }

    @Override
    protected void initListeners() {

        versionText.setText(getString(R.string.about_version, ServerManager.getInstance().versionName));

        // Casts each cover item to SelectedApplicationItem and shows its icon drawable; an item of
        // any other type would throw ClassCastException.
        appSelectorAdapter = new AppIconBinder() {
            @Override
            public void bind(Context context, ImageView iv, Object item) {
                bindIcon(context, iv, (SelectedApplicationItem) item);
            }

            public void bindIcon(Context context, ImageView iv, SelectedApplicationItem selectedApplicationItem) {
                iv.setImageDrawable(selectedApplicationItem.icon);
            }
        };
        appSelectorCover.setAdapter(appSelectorAdapter);
        // onDestroy removes this listener again, so SettingsManager does not keep calling into a
        // destroyed screen.
        SettingsManager.getInstance().addListener(selectionListener);
        refreshAppSelector();

        updateAccountStatus();


        // The consent row starts hidden and is shown only when isVpnConnectedCountry is false and
        // a consent form is available.
        gdprLayout.setVisibility(View.GONE);
        if (ServerManager.getInstance().isVpnConnectedCountry()) {
            gdprLayout.setVisibility(View.GONE);
            LogUtils.logError("showGDPR", "isVpnConnectedCountry");
        } else {
            // Initialize a ConsentInformation instance
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);


            if (consentInformation.isConsentFormAvailable()) {
                // Visibility is set in a posted runnable, so it takes effect on the view's next
                // pass through the message queue.
                gdprLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        gdprLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // No form is available, so the row stays hidden and the case is logged.
                LogUtils.logError("showGDPR", "当前国家无需gdpr");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutRestore:
                // Premium users get only a confirmation toast; other users open PaymentActivity in
                // restore mode, and the restore is logged to analytics.
                if (!ServerManager.getInstance().isPremium()) {
                    PaymentActivity.startRestore(activity, true);
                    AnalyticsEvents.logRestorePurchase();
                } else {
                    ToastUtils.showLongToast(getString(R.string.pay_comfirm_success));
                }
                break;
            case R.id.layoutAccount:
                // The account row opens PaymentActivity whatever the premium state is, unlike the
                // restore row.
                PaymentActivity.start(activity);
                break;
            case R.id.layoutShare:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share_content));
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.about_share_with_friend)));
                break;
            case R.id.layoutRate:
                RateHelper.showRate(activity);
                break;
            case R.id.layoutService:
                // The terms and privacy pages load from bundled assets, so they open without a
                // network connection.
                WebViewActivity.start(activity, getString(R.string.protocol_service), "file:///android_asset/halo/TermsOfService.html");
                break;
            case R.id.layoutPolicy:
                WebViewActivity.start(activity, getString(R.string.protocol_policy), "file:///android_asset/halo/PrivacyPolicy.html");
                break;
            case R.id.layoutLanguage:
                LanguageActivity.start(activity);
                break;
            case R.id.layoutAppSelector:
                AppSelectorActivity.start(activity);
                break;
            case R.id.layoutEmail:
                try {
                    // The address goes to the clipboard first, so the user still has it even if no
                    // mail app opens.
                    ClipboardUtil.copyToClipboard(activity, "email", "feedback@support.example");
                    // Used as the selector so that only apps that handle mailto are offered, while
                    // the ACTION_SEND intent below carries the recipients, subject and body.
                    Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO);
                    mailtoIntent.setData(Uri.parse("mailto:"));

                    Intent intentEmail = new Intent(Intent.ACTION_SEND);
                    String[] recipients = new String[]{"feedback@support.example"};
                    intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
                    intentEmail.putExtra(Intent.EXTRA_CC, recipients);
                    // The subject joins the app name, version, SIM country, Android ID and
                    // feedback label with hyphens, so each report names the build and the device.
                    intentEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "-"+
                            ServerManager.getInstance().versionName+"-"+
                            ServerManager.getInstance().simCountry+"-"+ServerManager.getInstance().androidId+"-"+getString(R.string.about_feedback) );
                    intentEmail.putExtra(Intent.EXTRA_TEXT, "");
                    intentEmail.setSelector(mailtoIntent);
                    startActivity(Intent.createChooser(intentEmail, "Send Email"));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLongToast(getString(R.string.about_email_not_exist));
                }
                break;
            case R.id.layoutGdpr:
                showGdprForm();
                break;
            case R.id.tvVersion:
                // Shifts every time one slot to the left and puts the newest tap last, so
                // tapTimes[0] is the seventh most recent tap. Example: taps at uptime 1000, 1400,
                // through 3400 ms leave tapTimes[0] at 1000, and 3400 − 1000 = 2400 is below 3000,
                // so test mode turns on. Before the seventh tap, tapTimes[0] is still 0 and the
                // check fails.
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                long firstTapTime = tapTimes[0];
                // Seven taps within three seconds turn on test mode.
                if (firstTapTime != 0 && SystemClock.uptimeMillis() - firstTapTime < 3000) {
                    // Only ever set to true here; nothing on this screen turns it off again.
                    SwanApplication.testMode = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsManager.getInstance().removeListener(selectionListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof AppSelectorChangedEvent) {
            refreshAppSelector();
        } else if (event instanceof PayData) {
            updateAccountStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than at setup, so returning from LanguageActivity shows the
        // language chosen there.
        languageText.setText(getString(R.string.about_langauge, LanguageUtils.getLanguageDisplayName(ServerManager.getInstance().language)));

    }

    @Override

    protected void initData() {
        // Each row sends its taps to onClick, which switches on the view id.
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        appSelectorLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        gdprLayout.setOnClickListener(this);
        // The version text is clickable only so that taps can be counted for test mode.
        versionText.setOnClickListener(this);
    }
}
