/*
 * Wraps Google Play Billing for subscriptions in one process-wide instance that a lifecycle owner
 * drives. ON_CREATE builds a BillingClient, loads currency formats from an asset and connects. A
 * successful setup then queries product details for the fixed product ids and the existing
 * subscription purchases. Progress and failures are posted as BillingState values to events
 * through postResult, while setConnectionState stores a state and forwards some states to the
 * BillingCallback. Purchases from the purchase listener and from the query both pass through
 * handlePurchases, which reports and acknowledges new ones; an acknowledged subscription is saved
 * and posted on EventBus, and finding none clears the account.
 */
package com.fenrivel.hulopro.pay;

import app.util.AndroidUtils;
import app.util.AnalyticsEvents;
import app.util.JsonUtils;
import app.util.StringUtil;
import app.util.ToastUtils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.adconfig.ServerManager;
import app.adconfig.SessionManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.reflect.TypeToken;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.CurrencyInfo;
import com.fenrivel.hulopro.ui.model.SubscriptionInfo;

import org.greenrobot.eventbus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiRequests;

import app.log.LogUtils;

import s3.BillingCallback;
import s3.BillingLiveData;

import payment.BillingState;
import payment.NoPurchaseEvent;
import payment.PayData;

import app.account.AccountUtils;

import app.prefs.SubscriptionPrefs;

/**
 * Lifecycle observer whose ON_CREATE and ON_DESTROY handlers open and close the billing
 * connection; create must run before any other method that touches billingClient.
 */
public class BillingClientLifecycle implements LifecycleObserver {
    private static final String TAG = "BillingLifecycle";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BillingClientLifecycle instance;

    public BillingLiveData billingStatus = new BillingLiveData();

    /**
     * Purchases reported by Google Play.
     */
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    /**
     * ProductDetails for all known products, keyed by product id.
     */
    public MutableLiveData<Map<String, ProductDetails>> skuDetailsMap = new MutableLiveData<>();
    /**
     * Holds the same product details as skuDetailsMap, in the order the query returned them; it is
     * posted as an empty list when the query succeeds with no products.
     */
    public MutableLiveData<List<ProductDetails>> skuDetailsList = new MutableLiveData<>();
    /**
     * Receives every BillingState built by postResult, from any thread, since postResult uses
     * postValue.
     */
    public BillingLiveData events = new BillingLiveData();

    /**
     * Last state passed to setConnectionState, returned by getState; it starts as an empty
     * BillingState before any connection attempt.
     */
    private BillingState lastResult = new BillingState();
    /**
     * Optional: every use checks for null, so states recorded before setCallback are only kept in
     * lastResult.
     */
    private BillingCallback callback;

    /**
     * Raised only after a setup that returns OK and lowered on disconnect; the billing calls below
     * check billingClient.isReady instead of this flag.
     */
    public boolean connected = false;
    /**
     * When true, restore-failure analytics are logged, and newly acknowledged purchases count as
     * restore successes instead of in-app purchase successes.
     */
    public boolean showErrors = false;

    private Application application;
    /**
     * Assigned only in create; every other method dereferences it, so calling them before create
     * throws a NullPointerException.
     */
    private BillingClient billingClient;
    /**
     * Every id is requested as a subscription in querySkuDetails, and launchPurchase can only buy
     * ids that came back from that query.
     */
    private static final List<String> skuIds = Collections.unmodifiableList(
            new ArrayList<String>() {
                {
                    add("one_month_v2");
                    add("one_year_v2");
                    add("test_offer");
                    add("test_first_year");
                    add("monthly");
                    add("one_year");
                }
            });
    /**
     * Maps a currency code to its symbol data; buildSubscriptionInfo uses it to place a symbol
     * before or after the per-month price of the yearly plan.
     */
    private HashMap<String, CurrencyInfo> currencyFormats = new HashMap<>();

    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Posts state 100 to events and also stores it through setConnectionState, which calls
            // callback.onBillingUnavailable; no reconnect is attempted here.
            LogUtils.logError(TAG, "onBillingServiceDisconnected");
            connected = false;
            setConnectionState(100, "");
            postResult(100, 0, "", "谷歌服务已断开");
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Response code 0 is the library's OK; any other value is handled as a setup failure.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String message = responseCode + " " + debugMessage;

            LogUtils.logError(TAG, "onBillingSetupFinished: " + message);
            int state;
            String msg;
            if (responseCode == 0) {
                AnalyticsEvents.logVpnPayConnectSuccess();
                state = 2;
                msg = "bill初始化成功";
            } else {
                // Only the failure is stored in lastResult; success leaves it at 1 from
                // startConnection until querySkuDetails stores 4.
                setConnectionState(3, "");
                AnalyticsEvents.logVpnPayConnectFail(message);
                msg = "bill初始化失败";
                state = 3;
            }
            postResult(state, responseCode, "", msg);

            // The flag is raised after state 2 is posted, and both queries follow, so products and
            // purchases are only requested after setup reports OK.
            if (responseCode == 0) {
                connected = true;
                // The billing client is ready. Load the products and the existing purchases.
                querySkuDetails();
                queryPurchases();
            }
        }
    };

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtils.logError(TAG, "PurchasesUpdatedListener");
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String message = responseCode + " " + debugMessage;
            // Default user-facing failure text; codes 7, -1, -3 and 12 replace it with a specific
            // string, and cancellation posts no text at all.
            String errorMessage = responseCode + " " + application.getString(R.string.pay_purchase_unknown);
            LogUtils.logError(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
            String msg = "";
            if (purchases != null) {
                LogUtils.logError(TAG, "onPurchasesUpdated:purchases " + purchases.toString());
            }
            // Labels are Play Billing response codes: 0 OK, 1 user canceled, 2 service
            // unavailable, 3 billing unavailable, 4 item unavailable, 5 developer error, 7 item
            // already owned, 8 item not owned, -1 service disconnected, -3 service timeout and 12
            // network error, which is grouped with -3 as a timeout.
            switch (responseCode) {
                case 0:
                    // handlePurchases still runs with null, so state 7 is posted, but it does no
                    // per-purchase work.
                    if (purchases == null) {
                        LogUtils.logError(TAG, "onPurchasesUpdated: null purchase list");
                        msg = "购买监听: 购买列表空";
                        postResult(17, responseCode, "", msg);
                        handlePurchases(null);
                    } else {
                        // The wait text stays visible while handlePurchases acknowledges the
                        // purchase, which finishes asynchronously in acknowledgePurchase.
                        String waitMessage = application.getString(R.string.pay_wait);
                        msg = "购买监听: 存在购买数据，进行确认";
                        postResult(17, responseCode, waitMessage, msg);
                        handlePurchases(purchases);
                    }
                    break;
                case 1:
                    msg = "购买监听: 用户取消了购买";
                    // Cancellation posts state 15 with an empty debug message, unlike the other
                    // failures, which post 101, 102 or 100 with text.
                    postResult(15, responseCode, "", msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: User canceled the purchase");
                    break;
                case 7:
                    errorMessage = application.getString(R.string.pay_already_own_item);
                    msg = "购买监听: 用户已经购买过";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: The user already owns this item");
                    break;
                case 5:
                    msg = "购买监听: 谷歌配置识别失败";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                    break;
                case 2:
                    msg = "购买监听: 网络连接断开";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 网络连接断开");
                    break;
                case 3:
                    msg = "购买监听: 所请求的类型不支持 Google Play 结算服务";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 所请求的类型不支持 Google Play 结算服务");
                    break;
                case 4:
                    msg = "购买监听: 请求的商品已不再出售";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 请求的商品已不再出售");
                    break;
                case -1:
                    errorMessage = application.getString(R.string.pay_google_service_disconnection);
                    msg = "购买监听: 服务已断开";
                    // Posts state 100, the same state as a service disconnect, but only to events;
                    // lastResult and the callback are left as they were.
                    postResult(100, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 服务已断开");
                    break;
                case 8:
                    msg = "购买监听: 未能消费，因为尚未拥有此商品";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 未能消费，因为尚未拥有此商品");
                    break;
                case -3:
                case 12:
                    msg = "购买监听: 超时";
                    errorMessage = application.getString(R.string.pay_purchase_timeout);
                    postResult(102, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: 网络超时");
                    break;
                // Any other code, including 6, lands here with state 101 and the default failure
                // text.
                default:
                    msg = "购买监听: API 操作期间出现严重错误";
                    postResult(101, responseCode, errorMessage, msg);
                    AnalyticsEvents.logInAppPurchaseFail(message);
                    LogUtils.logError(TAG, "onPurchasesUpdated: API 操作期间出现严重错误");
                    break;
            }

        }
    };

    /**
     * Accesses the SKU in the list and calls the BillingFlow using the given SKU.
     *
     * @param activity The visible activity
     */
    public void launchPurchase(AppCompatActivity activity, String sub) {
        ProductDetails skuDetail = null;

        // Before the first successful details query the map is null, so the lookup is skipped and
        // the purchase fails below.
        if (skuDetailsMap.getValue() != null) {
            skuDetail = skuDetailsMap.getValue().get(sub);
        }

        // An id missing from the map, either not in skuIds or not returned by Play, posts state 14
        // and starts no flow.
        if (skuDetail == null) {
            String msg = "不存在该商品 " + sub + "，购买失败";
            // The resource string goes into debugMessage, the field these events use for
            // user-facing text; msg holds only the log text.
            postTitledSimpleResult(14, application.getString(R.string.pay_purchase_not_exist), msg);
            return;
        }
        postSimpleResult(11, "开始购买");
        // AccountUtils picks the token from the product's offers; a null or empty token leaves the
        // builder without one.
        String offerToken = AccountUtils.getCheapestOfferToken(skuDetail.getSubscriptionOfferDetails());
        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetail);
        if (!TextUtils.isEmpty(offerToken)) {
            paramsBuilder.setOfferToken(offerToken);
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                paramsBuilder.build()
        );

        // Initialize a BillingFlowParams object.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The response code returned here is discarded; the outcome of the flow arrives in
        // purchasesUpdatedListener.
        launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Returns the last stored connection state, which can lag behind the latest event posted to
     * events.
     */
    public BillingState getState() {
        return lastResult;
    }

    public void setCallback(BillingCallback callback) {
        this.callback = callback;
    }

    /**
     * Holds the Application rather than an Activity, so the long-lived instance keeps no screen
     * alive.
     */
    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance
     * whatever application they pass.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // Each ON_CREATE builds a fresh client; pending purchases are enabled, and handlePurchases
        // only acknowledges purchases in state 1.
        LogUtils.logError(TAG, "ON_CREATE");
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The asset is parsed into a map from currency code to CurrencyInfo.
        String jsonCurrencyFormat = AndroidUtils.readAssetFile(application, "currency-format.json");

        currencyFormats =
                (HashMap<String, CurrencyInfo>) JsonUtils.fromJsonType(
                        jsonCurrencyFormat,
                        new TypeToken<HashMap<String, CurrencyInfo>>() {
                        }.getType());
        // A failed parse falls back to an empty map, so buildSubscriptionInfo then keeps the plain
        // yearly description.
        if (currencyFormats == null) {
            currencyFormats = new HashMap<>();
        }
        // Connection is started at the end so the client and currency formats are ready before any
        // listener runs.
        startConnection();

    }

    public void startConnection() {
        // The analytics event is logged on every call, but only a client that is not ready starts
        // connecting and stores and posts state 1; the result arrives in billingStateListener.
        AnalyticsEvents.logVpnPayStartConnect();
        if (!billingClient.isReady()) {
            LogUtils.logError(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(billingStateListener);
            setConnectionState(1, "");
            String msg = "开始初始化";
            postTitledSimpleResult(1, "", msg);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        LogUtils.logError(TAG, "ON_DESTROY");
        // Only a ready client is closed; the next ON_CREATE builds a new one.
        if (billingClient.isReady()) {
            LogUtils.logError(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param activity          active activity to launch our billing flow from
     * @param billingFlowParams a {@link BillingFlowParams} to use
     */
    public int launchBillingFlow(AppCompatActivity activity, BillingFlowParams
            billingFlowParams) {
        // A client that is not ready is only logged; the call still proceeds and its returned code
        // carries the outcome.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        Log.e(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + billingResult.getDebugMessage());
        return responseCode;
    }

    /**
     * Returns null for a null purchase. Otherwise skus and productId both get the product ids
     * joined with commas, e.g. "one_month_v2" for a single product, or an empty string when there
     * are none.
     */
    private PayData convertPurchase(Purchase purchase) {
        PayData payData = null;
        if (purchase != null) {
            payData = new PayData();
            payData.purchaseToken = purchase.getPurchaseToken();
            payData.purchaseState = purchase.getPurchaseState();
            payData.purchaseTime = purchase.getPurchaseTime();
            payData.skus = purchase.getProducts().size() > 0 ? StringUtil.joinValues(purchase.getProducts().iterator(), ",") : "";
            payData.productId = payData.skus;
            payData.quantity = purchase.getQuantity();
            payData.orderId = purchase.getOrderId();
            payData.autoRenewing = purchase.isAutoRenewing();
            payData.acknowledged = purchase.isAcknowledged();
            payData.packageName = purchase.getPackageName();
        }
        return payData;
    }

    /**
     * Query Google Play Billing for existing purchases.
     * <p>
     * New purchases will be provided to PurchasesUpdatedListener.
     */
    public void queryPurchases() {
        // Not being ready is only logged; the query is still sent.
        if (!billingClient.isReady()) {
            LogUtils.logError(TAG, "queryPurchases: BillingClient is not ready");
        }
        LogUtils.logError(TAG, "queryPurchases: SUBS");

        // Only subscriptions are queried, and results go to purchasesResponseListener.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                purchasesResponseListener
        );
    }

    private PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            // The list is read before the response code is checked, so it is processed even when
            // the query fails.
            LogUtils.logError(TAG, "PurchasesResponseListener list:" + list.size() + " billingResult: " + billingResult.toString());
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // Unacknowledged purchases are acknowledged first, asynchronously; the selection below
            // only takes acknowledged ones, so when nothing else qualifies clearSubscription runs
            // now and the acknowledge callback saves the purchase afterwards.
            handlePurchases(list);
            Purchase mPurchase = null;
            // Keeps the first qualifying purchase unless a later one contains one_year_v2. State 1
            // (purchased) must be acknowledged; state 0 must also be auto-renewing. E.g.
            // acknowledged one_month_v2 then one_year_v2 selects the yearly one; two monthly ones
            // keep the first.
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == 1 && purchase.isAcknowledged()) {
                    // Grant entitlement to the user, preferring the yearly subscription.
                    if (mPurchase == null || purchase.getProducts().contains("one_year_v2")) {
                        mPurchase = purchase;
                    }
                } else if (purchase.getPurchaseState() == 0 && purchase.isAcknowledged()) {
                    if (purchase.isAutoRenewing()) {
                        if (mPurchase == null || purchase.getProducts().contains("one_year_v2")) {
                            mPurchase = purchase;
                        }
                    }
                }
            }
            // Exactly one outcome per query: either the chosen purchase is saved, or the
            // subscription is cleared.
            if (mPurchase != null) {
                PayData payData = convertPurchase(mPurchase);
                savePurchase(payData);

            } else {
                clearSubscription();
                LogUtils.logError(TAG, "PurchasesResponseListener noPurchaseHandle");
                if (showErrors) {
                    AnalyticsEvents.logRestorePurchaseFail("purchases list 0 size");
                }

            }
            // A failure is only logged, after the list has already been applied, so a failed query
            // with an empty list still clears the subscription.
            if (responseCode != 0) {
                LogUtils.logError(TAG, "PurchasesResponseListener fail: " + responseCode + " " + debugMessage);
                if (showErrors) {
                    AnalyticsEvents.logRestorePurchaseFail(responseCode + " " + debugMessage);
                }
            }
        }
    };

    /**
     * Stores the active subscription and publishes it to the event bus.
     */
    private void savePurchase(PayData payData) {
        // The account is saved before ServerManager is updated, and both branches below set
        // lastError to the joined product ids and post the PayData, so every save is posted on
        // EventBus.
        AccountUtils.saveAccount(application, payData);
        // isFirstLaunch is raised when no subscription was recorded before, i.e. on a change from
        // none to subscribed.
        if (TextUtils.isEmpty(ServerManager.getInstance().lastError)) {
            ServerManager.getInstance().isFirstLaunch.set(true);
        }
        // equals is called on lastError itself, so it must not be null here; clearSubscription
        // sets it to an empty string.
        boolean same = ServerManager.getInstance().lastError.equals(payData.skus);
        if (!same) {
            ServerManager.getInstance().lastError = payData.skus;
            EventBus.getDefault().post(payData);
        } else {
            ServerManager.getInstance().lastError = payData.skus;
            EventBus.getDefault().post(payData);
        }
    }

    /**
     * Mirror of savePurchase. isFirstLaunch is raised only if a subscription was recorded, and
     * lastError is reset to "" so the next save sees a change.
     */
    private void clearSubscription() {
        // NoPurchaseEvent is posted on every call, even when no subscription was recorded before.
        AccountUtils.clearAccount(application);
        if (!TextUtils.isEmpty(ServerManager.getInstance().lastError)) {
            ServerManager.getInstance().isFirstLaunch.set(true);
        }
        ServerManager.getInstance().lastError = "";
        LogUtils.logError(TAG, "没有订阅，取消vip");
        EventBus.getDefault().post(new NoPurchaseEvent());

    }

    /**
     * Uses postValue, so it can run on any thread; LiveData keeps only the latest of several
     * values posted before the main thread runs, so observers may miss intermediate states.
     */
    private void postResult(int state, int responseCode, String debugMessage, String msg) {
        BillingState billingState = BillingState.newBuilder()
                .state(state)
                .responseCode(responseCode)
                .debugMessage(debugMessage)
                .message(msg)
                .build();
        events.postValue(billingState);
    }

    private void postSimpleResult(int state, String msg) {
        // Used for progress steps, so the response code is always 0 and the debug message is
        // empty.
        postResult(state, 0, "", msg);
    }

    private void postTitledSimpleResult(int state, String debugMessage, String msg) {
        // Same as postSimpleResult but with a debug message, e.g. the pay_purchase_not_exist text
        // in launchPurchase.
        postResult(state, 0, debugMessage, msg);
    }

    /**
     * Publishes the purchases and acknowledges the purchased ones that are not acknowledged yet.
     */
    private void handlePurchases(List<Purchase> purchases) {
        String msg;
        // State 7 is posted both for a list and for null, with a count in the log text.
        if (purchases != null) {
            LogUtils.logError(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            msg = "processPurchases: 存在购买订单" + purchases.size() + "个";
        } else {
            LogUtils.logError(TAG, "processPurchases: with no purchases");
            msg = "processPurchases: 没有购买订单";
        }
        postSimpleResult(7, msg);
        if (purchases != null) {
            LogUtils.logError(TAG, purchases.toString());
            // Observers get the whole list, including pending and already acknowledged purchases.
            this.purchases.postValue(purchases);
            logAcknowledgementStatus(purchases);
            for (Purchase purchase : purchases) {
                LogUtils.logError(TAG, "sendPaymentData: purchase: " + purchase.toString());
                // Only purchases in state 1 that are not yet acknowledged are reported and
                // acknowledged; pending ones are skipped.
                if (purchase.getPurchaseState() == 1) {
                    if (!purchase.isAcknowledged()) {
                        PayData payData = convertPurchase(purchase);
                        String json = purchase.toString();
                        LogUtils.logError(TAG, "sendPaymentData: purchaseState: " + purchase.getPurchaseState() + " json:" + json);
                        // The report comes before the acknowledgement, and the acknowledge
                        // callback reports again with the outcome, so each new purchase is
                        // submitted twice.
                        reportPayment(payData);
                        // Acknowledge the purchase
                        acknowledgePurchase(purchase);
                        // Joined the same way as in convertPurchase, for the analytics event.
                        String skus = purchase.getProducts().size() > 0 ? StringUtil.joinValues(purchase.getProducts().iterator(), ",") : "";
                        // showErrors chooses which success event is logged: restore success when
                        // set, in-app purchase success otherwise.
                        if (showErrors) {
                            AnalyticsEvents.logRestorePurchaseSuccess(skus);
                        } else {
                            AnalyticsEvents.logInAppPurchaseSuccess(skus);

                        }

                    }
                }
            }
        }
    }


    private void reportPayment(final PayData payData) {
        ApiRequests.submitPurchase(application, payData, null);
    }

    private void setConnectionState(int state, String msg) {
        // Unlike postResult, this sets only state and debug message, stores the result in
        // lastResult and posts nothing to events.
        BillingState billingState = BillingState.newBuilder()
                .state(state)
                .debugMessage(msg)
                .build();
        lastResult = billingState;
        // 6 and 18 go to onQueryDetailFail, 5 to onEnvAllReady, 100 to onBillingUnavailable and 3
        // to onBillingSetupFail; states 1 and 4 are only stored.
        if (state == 6
                || state == 18) {
            if (callback != null) callback.onQueryDetailFail(billingState);
        } else if (state == 5) {
            if (callback != null) callback.onEnvAllReady(billingState);
        } else if (state == 100) {
            if (callback != null) callback.onBillingUnavailable(billingState);
        } else if (state == 3) {
            if (callback != null) callback.onBillingSetupFail(billingState);
        }

    }

    private void logAcknowledgementStatus(List<Purchase> list) {
        // E.g. three purchases with one acknowledged logs acknowledged=1 unacknowledged=2.
        int numAcknowledgedPurchases = 0;
        for (Purchase purchase : list) {
            if (purchase.isAcknowledged()) {
                numAcknowledgedPurchases++;
            }
        }
        LogUtils.logError(TAG, "logAcknowledgementStatus: acknowledged=" + numAcknowledgedPurchases +
                " unacknowledged=" + (list.size() - numAcknowledgedPurchases));
    }

    public void querySkuDetails() {
        Log.e(TAG, "querySkuDetails");

        List<QueryProductDetailsParams.Product> subsList = new ArrayList<>();
        // One subscription entry per id in skuIds, six in all, sent in a single request.
        for (String sub : skuIds) {
            subsList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sub)
                    .setProductType("subs")
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subsList)
                        .build();

        LogUtils.logError(TAG, "querySkuDetailsAsync");
        // State 4 stays stored until the listener records 5, 6 or 18; a canceled or unknown
        // response code leaves it at 4.
        setConnectionState(4, "");
        // 发起异步查询
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, skuDetailsListener);

    }

    /**
     * Receives the result from {@link #querySkuDetails()}.
     * <p>
     * Store the ProductDetails and post them in the {@link #skuDetailsMap}. This allows other parts
     * of the app to use the {@link ProductDetails} to show product information and make purchases.
     */
    private ProductDetailsResponseListener skuDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                                             List<ProductDetails> skuDetailsList) {

            // A null result returns early without posting or storing any state.
            if (billingResult == null) {
                LogUtils.logError(TAG, "onSkuDetailsResponse: null BillingResult");
                return;
            }

            // The value posted to events at the end: 0 for failures and unknown codes, 5 when
            // products arrived, 6 when the list came back empty.
            int state = 6;
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String message = responseCode + " " + debugMessage;
            String msg = "";
            switch (responseCode) {
                case -3:
                case -2:
                case -1:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    msg = "拉取失败: " + message;
                    LogUtils.logError(TAG, "onSkuDetailsResponse: " + message);
                    // A user-canceled code posts state 0 without changing lastResult or logging
                    // failure analytics.
                    if (responseCode == 1) {
                        state = 0;
                        break;
                    }
                    // -2 (feature not supported) is stored as 18, the other listed failures as 6;
                    // both reach onQueryDetailFail.
                    if (responseCode == -2) {
                        setConnectionState(18, debugMessage);
                    } else {
                        setConnectionState(6, debugMessage);
                    }
                    AnalyticsEvents.logVpnPayQuerySkuFail(message);
                    state = 0;
                    break;
                case 0:
                    LogUtils.logError(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    // An empty successful result posts empty values to both LiveData fields and
                    // logs success analytics, but stores state 6, so the callback gets
                    // onQueryDetailFail.
                    if (skuDetailsList.isEmpty()) {
                        setConnectionState(6, "");
                        skuDetailsMap.postValue(Collections.<String, ProductDetails>emptyMap());
                        BillingClientLifecycle.this.skuDetailsList.postValue(Collections.<ProductDetails>emptyList());
                        AnalyticsEvents.logVpnPayQuerySkuSuccess();
                        LogUtils.logError(TAG, "onSkuDetailsResponse: " +
                                "Found null SkuDetails. Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console.");
                        msg = "Found null SkuDetails";
                    } else {
                        Map<String, ProductDetails> newSkuDetailsMap = new HashMap<>();
                        for (ProductDetails skuDetails : skuDetailsList) {
                            // Keyed by product id, so launchPurchase can look up the id a screen
                            // passes in; a repeated id keeps the last entry.
                            newSkuDetailsMap.put(skuDetails.getProductId(), skuDetails);
                            LogUtils.logError(TAG, "productDetail: " + skuDetails.toString());
                        }
                        BillingClientLifecycle.this.skuDetailsList.postValue(skuDetailsList);
                        // Set at once: buildSubscriptionInfo and a purchase waiting for state 5
                        // read it right below.
                        skuDetailsMap.setValue(newSkuDetailsMap);
                        // Reads the map just set; setValue, unlike the postValue calls around it,
                        // is allowed only on the main thread.
                        SubscriptionInfo info = buildSubscriptionInfo(BillingClientLifecycle.this.skuDetailsMap);
                        if (info != null) {
                            SessionManager.getInstance().subscriptionInfo = info;
                        }

                        // The info is also saved to preferences, so it is kept beyond this
                        // session.
                        new SubscriptionPrefs(SwanApplication.getAppContext()).saveSubscriptionInfo(info);
                        state = 5;
                        // Stored only after the map and subscription info are in place, so
                        // onEnvAllReady finds them ready.
                        setConnectionState(state, "");
                        msg = "拉取到商品" + skuDetailsList.size() + "个";
                        int count = newSkuDetailsMap.size();
                        AnalyticsEvents.logVpnPayQuerySkuSuccess();
                        LogUtils.logError(TAG, "onSkuDetailsResponse: Found " + count + " SkuDetails");
                    }
                    break;
                default:
                    state = 0;
                    break;
            }
            postSimpleResult(state, msg);

        }
    };

    public SubscriptionInfo buildSubscriptionInfo(MutableLiveData<Map<String,
            ProductDetails>> skuDetailsMap) {
        // Always returns an object; each field stays unset when its product, offer or matching
        // phase is missing.
        SubscriptionInfo info = new SubscriptionInfo();
        if (skuDetailsMap.getValue() != null) {
            Map<String, ProductDetails> skuMap = skuDetailsMap.getValue();

            // Only one_month_v2 and one_year_v2 feed the info; the other queried ids are ignored
            // here.
            if (skuMap.containsKey("one_month_v2")) {
                {
                    ProductDetails monthSkuDetail = skuMap.get("one_month_v2");

                    if (monthSkuDetail != null) {

                        ProductDetails.SubscriptionOfferDetails firstOffer =
                                AccountUtils.findCheapestOffer(monthSkuDetail.getSubscriptionOfferDetails());
                        if (firstOffer != null) {
                            ProductDetails.PricingPhases firstPhases =
                                    firstOffer.getPricingPhases();
                            int endCount = firstPhases.getPricingPhaseList().size();
                            ProductDetails.PricingPhase monthPhase = null;
                            for (ProductDetails.PricingPhase phase : firstPhases.getPricingPhaseList()) {
                                if (phase.getBillingPeriod().equals("P1M")) {
                                    monthPhase = phase;
                                }
                            }
                            // The title needs a monthly phase; e.g. a phase formatted "$4.99"
                            // gives "$4.99/" followed by the period text.
                            if (endCount > 0 && monthPhase != null) {
                                info.monthTitle = monthPhase.getFormattedPrice() + "/" +
                                        AccountUtils.getPayPeriodText(SwanApplication.getAppContext(),
                                                monthPhase.getBillingPeriod());

                            }

                            // Set whenever an offer exists, even if no monthly phase matched.
                            info.monthDesc = monthSkuDetail.getDescription();
                        }
                    }
                }
            }

            if (skuMap.containsKey("one_year_v2")) {
                ProductDetails skuDetail = skuMap.get("one_year_v2");
                if (skuDetail != null) {
                    ProductDetails.SubscriptionOfferDetails firstOffer =
                            AccountUtils.findCheapestOffer(skuDetail.getSubscriptionOfferDetails());
                    if (firstOffer != null) {
                        ProductDetails.PricingPhases firstPhases =
                                firstOffer.getPricingPhases();

                        int endCount = firstPhases.getPricingPhaseList().size();
                        ProductDetails.PricingPhase yearPhase = null;
                        for (ProductDetails.PricingPhase phase : firstPhases.getPricingPhaseList()) {
                            if (phase.getBillingPeriod().equals("P1Y")) {
                                yearPhase = phase;
                            }

                        }

                        // Stays the plain yearly description unless a P1Y phase is found and its
                        // currency is in currencyFormats.
                        String desc = SwanApplication.getAppContext().getString(R.string.pay_year_desc);
                        if (endCount > 0 && yearPhase != null) {

                            info.yearTitle =
                                    SwanApplication.getAppContext().getString(R.string.pay_year_action_placeholder,
                                            yearPhase.getFormattedPrice(), AccountUtils.getPayPeriodText(SwanApplication.getAppContext(),
                                                    yearPhase.getBillingPeriod()));
                            // Monthly price of the yearly plan
                            double full = yearPhase.getPriceAmountMicros() / 1E6d;
                            // E.g. 35990000 micros is 35.99, divided by 12 gives 2.99916…, which
                            // DOWN rounding formats as "2.99" rather than "3.00".
                            double price = full / 12;
                            // Built from a pattern only, so the decimal separator follows the
                            // default locale, e.g. "2,99" in some locales.
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            decimalFormat.setRoundingMode(RoundingMode.DOWN);

                            String formatPrice = decimalFormat.format(price);
                            if (currencyFormats.containsKey
                                    (yearPhase.getPriceCurrencyCode())) {
                                CurrencyInfo currencyInfo
                                        = currencyFormats.get
                                        (yearPhase.getPriceCurrencyCode());
                                if (currencyInfo != null) {
                                    // uniqSymbol takes precedence when set; rtl puts the grapheme
                                    // after the number, otherwise before, e.g. "$" and 2.99 give
                                    // "$2.99".
                                    CurrencyInfo.Symbol symbol = currencyInfo.uniqSymbol == null ?
                                            currencyInfo.symbol : currencyInfo.uniqSymbol;
                                    if (symbol.rtl) {
                                        formatPrice = formatPrice + symbol.grapheme;
                                    } else {
                                        formatPrice = symbol.grapheme + formatPrice;
                                    }
                                }
                                // Only a currency found in the map gets the two-part description;
                                // for an unknown code the yearly title is still set but the
                                // description stays plain.
                                desc = SwanApplication.getAppContext()
                                        .getString(R.string.pay_year_desc_start) + " · " +
                                        SwanApplication.getAppContext()
                                                .getString(R.string.pay_year_desc_end, formatPrice);
                            }
                        }

                        info.yearDesc = desc;
                    }
                }
            }


        }
        return info;
    }

    /**
     * Acknowledge a purchase, then store and report the result.
     */
    public void acknowledgePurchase(Purchase purchase) {
        LogUtils.logError(TAG, "acknowledgePurchase");
        // State 8 is posted before the asynchronous request; the listener later posts 9 on success
        // or 10 on failure.
        String msg = "存在已购买未确认订单，开始确认" + purchase.getOriginalJson();
        postSimpleResult(8, msg);
        String purchaseToken = purchase.getPurchaseToken();
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                String message = responseCode + " " + debugMessage;

                LogUtils.logError(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
                // Rebuilt from the same Purchase object, whose fields predate the acknowledgement,
                // so success sets acknowledged and purchaseState by hand.
                PayData payData = convertPurchase(purchase);
                int state = 10;
                String tipMsg = "";
                String msg;
                if (responseCode == 0) {
                    state = 9;
                    msg = purchase.getOriginalJson() + "确认购买成功";
                    payData.acknowledged = true;
                    payData.purchaseState = 1;
                    AnalyticsEvents.logInAppPurchaseConfirmSuccess(payData.skus);
                    // Saving here is how a purchase acknowledged during a purchase query becomes
                    // the active subscription.
                    savePurchase(payData);
                    ToastUtils.showLongToast(application.getString(R.string.pay_purchase_success));
                } else {
                    // On failure the user-facing text combines the failure string with the
                    // library's debug message.
                    tipMsg = application.getString(R.string.pay_purchase_failed) + " " + debugMessage;
                    msg = purchase.getProducts() + "确认购买失败 " + debugMessage;
                    AnalyticsEvents.logInAppPurchaseConfirmFail(payData.skus, message);
                }
                postTitledSimpleResult(state, tipMsg, msg);
                // Reported on both outcomes; the updated flags are sent only after a success.
                reportPayment(payData);

            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

}
