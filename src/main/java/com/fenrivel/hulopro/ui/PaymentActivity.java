/*
 * Runs the subscription purchase screen for one monthly and one yearly product, using the shared
 * `BillingClientLifecycle`. A tap on a price goes to `purchase`, which asks `handleBillingState`
 * whether billing can launch at once. If not, a `BillingCallback` is registered, a connection or
 * product-details query is started if needed, and loading is shown until the callback either
 * launches the purchase or shows a retry dialog. Two LiveData observers react to billing state
 * codes, changing the loading indicator, errors and prices, and send each reported purchase to the
 * server. Restore mode comes from the intent extra or the restore link and queries existing
 * purchases. Its outcome then arrives as `PayData` or `NoPurchaseEvent` through the event bus.
 */
package com.fenrivel.hulopro.ui;

import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.api.ApiRequests;
import app.log.LogUtils;
import app.util.AnalyticsEvents;
import app.util.DialogUtil;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.base.BaseActivity;
import com.fenrivel.hulopro.pay.BillingClientLifecycle;
import com.fenrivel.hulopro.ui.model.SubscriptionInfo;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import s3.BillingCallback;
import payment.BillingState;
import payment.NoPurchaseEvent;
import payment.PayData;

public class PaymentActivity extends BaseActivity {
    private static final String TAG = PaymentActivity.class.getSimpleName();
    private TextView tvPayMonth;
    private TextView tvPayStatus;
    private TextView tvPayYear;
    private TextView tvRestore;
    private TextView tvTitle;
    private TextView tvUseAds;
    private TextView tvYearDesc;
    private TextView tvMonthDesc;
    private boolean restoreMode;
    private HashMap productCache = new HashMap();
    private BillingClientLifecycle billingLifecycle;

    /**
     * Retries according to the current state code: 3 starts a new connection, 6 queries product
     * details again, and any other code does nothing. It runs on a normal open and from the OK
     * button of the failure dialogs.
     */
    private void handlePurchaseState() {
        if (billingLifecycle.getState().code == 3) {
            billingLifecycle.startConnection();
        } else if (billingLifecycle.getState().code == 6) {
            billingLifecycle.querySkuDetails();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra is read back in `initListeners` as `restoreMode`. `start` leaves it unset, which
     * reads as false.
     */
    public static void startRestore(Context context, boolean restoreMode) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("tag_restore_purchase", restoreMode);
        context.startActivity(intent);
    }

    /**
     * When `handleBillingState` returns true, the product, for example "one_month_v2", is launched
     * at once. Otherwise the callback below continues the flow once billing reports back.
     */
    private void purchase(String productId) {
        // Each callback method first clears the registered callback, so it acts at most once per
        // purchase attempt.
        if (handleBillingState(new BillingCallback() {
            @Override
            public void onQueryDetailFail(BillingState state) {
                LogUtils.logError(TAG, "queryDetailFail");
                billingLifecycle.setCallback(null);
                // `View.post` runs the dialog on the main thread, whichever thread the callback
                // arrives on.
                tvPayMonth.post(new Runnable() {
                    @Override
                    public void run() {
                        helper.hideLoading();
                        String message = state.message;
                        // An empty failure message falls back to the generic "purchase not found"
                        // text.
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.pay_purchase_not_exist);
                        }
                        DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), message, getString(R.string.dialog_ok), new Runnable() {
                            @Override
                            public void run() {
                                handlePurchaseState();
                            }
                        });
                    }
                });
            }

            @Override
            public void onEnvAllReady(BillingState state) {
                LogUtils.logError(TAG, "envAllReady");
                // Prices are refreshed from the newly loaded details before the purchase flow
                // opens.
                refreshPrices();
                billingLifecycle.setCallback(null);
                billingLifecycle.launchPurchase(PaymentActivity.this, productId);
                AnalyticsEvents.logInAppPurchase(productId);
            }

            @Override
            public void onBillingUnavailable(BillingState state) {
                billingLifecycle.setCallback(null);
                tvPayMonth.post(new Runnable() {
                    public void run() {
                        helper.hideLoading();
                        DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), getString(R.string.pay_google_unavailable), getString(R.string.dialog_ok), new Runnable() {
                            @Override
                            public void run() {
                                handlePurchaseState();
                            }
                        });
                    }
                });
            }

            @Override
            public void onBillingSetupFail(BillingState state) {
                LogUtils.logError(TAG, "billSetupFail");
                billingLifecycle.setCallback(null);
                tvPayMonth.post(new Runnable() {
                    public void run() {
                        helper.hideLoading();
                        DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), getString(R.string.pay_google_unavailable), getString(R.string.dialog_ok), new Runnable() {
                            @Override
                            public void run() {
                                handlePurchaseState();
                            }
                        });
                    }
                });
            }
        })) {
            billingLifecycle.launchPurchase(PaymentActivity.this, productId);
            AnalyticsEvents.logInAppPurchase(productId);
        }
    }

    // Returns true when billing is ready and the purchase can start right away
    private boolean handleBillingState(BillingCallback billingCallback) {
        // Codes 1, 2 and 4 only register the callback and show loading. Codes 3 and 100 also start
        // a connection, and code 6 also queries product details. Code 18 shows an
        // unsupported-feature dialog without registering anything. Every case listed returns
        // false, so for code 18 the tap ends there; any other code returns true.
        boolean needQueryUI = false;
        switch (billingLifecycle.getState().code) {
            case 1:
            case 2:
            case 4:
                billingLifecycle.setCallback(billingCallback);
                helper.showLoading();
                break;
            case 3:
            case 100:
                billingLifecycle.setCallback(billingCallback);
                billingLifecycle.startConnection();
                helper.showLoading();
                break;
            case 18:
                DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), getString(R.string.pay_feature_not_support), getString(R.string.dialog_ok), null);
                break;
            case 6:
                billingLifecycle.setCallback(billingCallback);
                billingLifecycle.querySkuDetails();
                helper.showLoading();
                break;
            default:
                needQueryUI = true;
                break;
        }
        return needQueryUI;
    }

    /**
     * The subscription info is built from the lifecycle's current details map and then displayed.
     */
    private void refreshPrices() {
        showPrices(billingLifecycle.buildSubscriptionInfo(billingLifecycle.skuDetailsMap));
    }

    /**
     * A null info changes nothing. Each field replaces the shown text only when it is non-empty,
     * so missing values keep the text already on screen.
     */
    private void showPrices(SubscriptionInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.monthTitle)) {
            tvPayMonth.setText(info.monthTitle);
        }
        if (!TextUtils.isEmpty(info.monthDesc)) {
            tvMonthDesc.setText(info.monthDesc);
        }
        if (!TextUtils.isEmpty(info.yearTitle)) {
            tvPayYear.setText(info.yearTitle);
        }
        if (!TextUtils.isEmpty(info.yearDesc)) {
            tvYearDesc.setText(info.yearDesc);
        }
    }

    @Override
    protected void initParams() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("");
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.pay_pro));
        tvPayMonth = findViewById(R.id.tvPayMonth);
        tvPayYear = findViewById(R.id.tvPayYear);
        tvMonthDesc = findViewById(R.id.tvMonthDesc);
        tvYearDesc = findViewById(R.id.tvYearDesc);

        tvPayStatus = findViewById(R.id.tvPayStatus);
        tvRestore = findViewById(R.id.tvRestore);
        tvUseAds = findViewById(R.id.tvUseAds);
        tvRestore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUseAds.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected void initListeners() {
        // This is true only when the screen was opened with `startRestore` and a true flag.
        restoreMode = getIntent().getBooleanExtra("tag_restore_purchase", false);
        billingLifecycle = BillingClientLifecycle.getInstance(this.getApplication());
        // The lifecycle is a shared instance, so error display follows this screen's mode and is
        // switched off again in `onDestroy`.
        billingLifecycle.showErrors = restoreMode;

        // Tied to this activity's lifecycle. Every purchase in a non-null list is submitted to the
        // server, and a null list is ignored.
        billingLifecycle.billingStatus.observe(this, new Observer<List<PayData>>() {
            @Override
            public void onChanged(List<PayData> purchases) {
                if (purchases != null) {
                    for (PayData payment : purchases) {
                        ApiRequests.submitPurchase(activity, payment, null);
                    }
                }
            }
        });

        if (ServerManager.getInstance().isVip()) {
            tvUseAds.setText(getString(R.string.pay_use_with_vip));
        } else {
            tvUseAds.setText(getString(R.string.pay_use_with_ads));
        }
        if (SwanApplication.testMode) {
            tvPayStatus.setVisibility(View.VISIBLE);
        }
        // In restore mode, purchases are queried at once if billing is connected. Otherwise a
        // connection is started unless the stage is 1, and the later code-2 event runs the query.
        if (restoreMode) {
            helper.showLoading();
            if (billingLifecycle.connected) {
                billingLifecycle.queryPurchases();
            } else if (billingLifecycle.getState().stage != 1) {
                billingLifecycle.startConnection();
            }
        } else {
            handlePurchaseState();
        }

        billingLifecycle.events.observe(this, new Observer<BillingState>() {
            @Override
            public void onChanged(BillingState state) {
                // In test mode, each state's detail is appended on a new line, so the status view
                // builds up a running log.
                if (SwanApplication.testMode) {
                    String preStatus = tvPayStatus.getText().toString() + "\n" + state.detail;
                    tvPayStatus.setText(preStatus);
                }
                switch (state.code) {
                    case 2:
                        // In restore mode, code 2 finishes a restore that began while billing was
                        // not yet connected.
                        if (restoreMode) {
                            billingLifecycle.queryPurchases();
                        }
                        return;
                    case 3:
                        if (restoreMode) {
                            helper.hideLoading();
                            DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), getString(R.string.pay_google_unavailable), getString(R.string.dialog_ok), null);
                        }
                        return;
                    case 5:
                        refreshPrices();
                        return;
                    case 9:
                        helper.hideLoading();
                        return;
                    case 10:
                        helper.hideLoading();
                        // The dialog is shown only while the activity still exists. The toast is
                        // shown in either case.
                        if (!PaymentActivity.this.isDestroyed()) {
                            DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), state.message, getString(R.string.dialog_ok), null);
                        }
                        ToastUtils.showLongToast(state.message);
                        return;
                    case 11:
                        helper.showLoading();
                        return;
                    case 14:
                    case 16:
                        helper.hideLoading();
                        DialogUtil.showMessageDialog(activity, getString(R.string.dialog_warn), state.code + ":" + state.message, getString(R.string.dialog_ok), null);
                        return;
                    case 15:
                        helper.hideLoading();
                        return;
                    case 100:
                        helper.hideLoading();
                        ToastUtils.showLongToast(state.message);
                        return;
                    case 101:
                        helper.hideLoading();
                        ToastUtils.showLongToast(state.message);
                        return;
                    case 102:
                        helper.hideLoading();
                        ToastUtils.showLongToast(state.message);
                        return;
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                        helper.hideLoading();
                        return;
                    default:
                        return;
                }
            }
        });
        // Shows whatever product details have already loaded. `onResume` separately shows the
        // session's cached info.
        refreshPrices();
    }

    @Override
    protected void initData() {
        // All six views route their taps to `onClick`.
        tvUseAds.setOnClickListener(this);
        tvPayMonth.setOnClickListener(this);
        tvPayYear.setOnClickListener(this);
        tvMonthDesc.setOnClickListener(this);
        tvYearDesc.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each description view buys the same product as the price view next to it.
            case R.id.tvMonthDesc:
            case R.id.tvPayMonth:
                purchase("one_month_v2");
                return;
            case R.id.tvPayYear:
            case R.id.tvYearDesc:
                purchase("one_year_v2");
                return;
            case R.id.tvRestore:
                // Only non-VIP users start a restore; VIP users just get the success toast.
                // `restoreMode` is set only in the connected branch, so in the other branch it
                // keeps its previous value.
                if (!ServerManager.getInstance().isVip()) {
                    helper.showLoading();
                    if (billingLifecycle.connected) {
                        billingLifecycle.queryPurchases();
                        restoreMode = true;
                    } else if (billingLifecycle.getState().stage != 1) {
                        billingLifecycle.startConnection();
                    }
                    AnalyticsEvents.logRestorePurchase();
                    return;
                }
                ToastUtils.showLongToast(getString(R.string.pay_comfirm_success));
                return;
            case R.id.tvUseAds:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // Guarded because `billingLifecycle` is assigned only in `initListeners`.
        if (billingLifecycle != null) {
            billingLifecycle.showErrors = false;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // In restore mode, a `PayData` event shows a success dialog whose OK button closes the
        // screen. Otherwise the screen closes at once.
        if (event instanceof PayData) {
            LogUtils.logError("onEventMainThread", "PayData");
            if (restoreMode) {
                helper.hideLoading();
                DialogUtil.showMessageDialog(activity, getString(R.string.dialog_info), getString(R.string.pay_restore_purchase_success), getString(R.string.dialog_ok), new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
            finish();
        } else if (event instanceof NoPurchaseEvent) {
            // Loading is always hidden. The "nothing to restore" toast appears only in restore
            // mode.
            LogUtils.logError("onEventMainThread", "NoPurchase");
            helper.hideLoading();
            if (restoreMode) {
                ToastUtils.showLongToast(getString(R.string.pay_restore_nothing));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session's cached prices are shown on each resume. Fields that are empty there leave
        // the current text in place.
        showPrices(SessionManager.getInstance().subscriptionInfo);
    }
}
