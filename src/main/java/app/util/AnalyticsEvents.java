/*
 * Builds Firebase Analytics events for app start, API and domain requests, ping checks, VPN
 * connection, ads and in-app purchases. Each public log method starts a fresh Bundle with its own
 * keys and passes it to a sender. The sender appends shared context read from the ServerManager
 * and SessionManager singletons at that moment, then logs through the lazily created
 * FirebaseAnalytics instance. Ad events add AdBaseView fields through putAdInfo, and server-aware
 * events add connection fields through putServerInfo. Because a Bundle key keeps only its last
 * value, a field written by a sender replaces any caller value under the same key.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.HaloServer;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.log.LogUtils;
import app.cloudflare.CfResponse;

/**
 * 事件记录
 */
public abstract class AnalyticsEvents {

    /**
     * Shared Firebase instance, created on first use by getAnalytics. Every event goes through one
     * of three senders. logEventWithDomainSource adds domain_source. logEventWithServerInfo adds the current
     * server fields plus domain_source. logEventWithDeviceInfo adds device_id, user_country and
     * event_timestamp but no domain_source. All parameter values are sent as strings, so numbers
     * are turned into text with "" + value.
     */
    private static FirebaseAnalytics analytics;

    public static void logApiFirebaseCache() {

        // An event with no parameters of its own still needs an empty Bundle, because the sender
        // writes domain_source into it rather than creating one.
        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_firebase_cache", bundle);
    }

    public static void logVpnGetReady() {

        Bundle bundle = new Bundle();
        // Goes through logEventWithServerInfo, so it carries the connected server fields when a
        // server is set, plus vps_timestamp and domain_source in every case.
        logEventWithServerInfo("vpn_get_ready", bundle);
    }

    public static void logApiFirstRequest() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_first_request", bundle);
    }

    public static void logVpnQueueConnect() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_queue_connect", bundle);
    }

    /**
     * The three counts become separate text parameters. For example, 12, 10 and 2 arrive as "12",
     * "10" and "2" under totalPing, successCount and failCount.
     */
    public static void logApiPingFinish(int totalPing, int successCount, int failCount) {

        Bundle bundle = new Bundle();
        bundle.putString("totalPing", "" + totalPing);
        bundle.putString("successCount", "" + successCount);
        bundle.putString("failCount", "" + failCount);
        logEventWithDomainSource("api_ping_finish", bundle);
    }

    public static void logVpnWaitConnectedAd() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_wait_connected_ad", bundle);
    }

    public static void logVpnRequestRemote() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_request_remote", bundle);
    }

    public static void logVpnWaitConnectedAdFail() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_wait_connected_ad_fail", bundle);
    }

    public static void logVpnRequestRemoteSuccess() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_request_remote_success", bundle);
    }

    public static void logVpnWaitConnectedAdSuccess() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_wait_connected_ad_success", bundle);
    }

    /**
     * Only host and path are added here. The server fields and domain_source come from
     * logEventWithServerInfo.
     */
    public static void logVpnRequest(String requestHost, String requestPath, CfResponse request) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestHost);
        bundle.putString("request_path", requestPath);
        logEventWithServerInfo("vpn_request", bundle);
    }

    /**
     * requestCostTime is passed through as given, so its unit and format are set by the caller and
     * not by this method.
     */
    public static void logVpnRequestSuccess(String requestHost, String requestPath, String requestCostTime, CfResponse request) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestHost);
        bundle.putString("request_path", requestPath);
        bundle.putString("request_cost_time", requestCostTime);
        logEventWithServerInfo("vpn_request_success", bundle);
    }

    /**
     * The message is sent as is under msg. A null msg is stored as a null value, not dropped.
     */
    public static void logApiServerFail(String msg) {

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        logEventWithDomainSource("api_server_fail", bundle);
    }

    public static void logApiServerRequest() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_server_request", bundle);
    }

    /**
     * The list size is sent as text, for example 37 becomes "37". It is reported under server_size
     * next to the domain_source.
     */
    public static void logApiServerSuccess(int size) {

        Bundle bundle = new Bundle();
        bundle.putString("server_size", "" + size);
        logEventWithDomainSource("api_server_success", bundle);
    }

    /**
     * Picks one country for user_country. It uses the simCountry field when that is non-empty
     * (source "sim"), else localeCountry (source "lang"). When both are empty, user_country and
     * country_source are both "". The two raw values are also sent, so the source of the choice
     * can always be checked.
     */
    public static void logVpnAppLaunch() {

        Bundle bundle = new Bundle();
        String simCountry = ServerManager.getInstance().simCountry;
        String langCountry = ServerManager.getInstance().localeCountry;

        String userCountry = "";
        String countrySource = "";
        // TextUtils.isEmpty treats both null and "" as empty. For example, simCountry "" with
        // localeCountry "BR" gives user_country "BR" and country_source "lang".
        if (!TextUtils.isEmpty(simCountry)) {
            userCountry = simCountry;
            countrySource = "sim";
        } else if (!TextUtils.isEmpty(langCountry)) {
            userCountry = langCountry;
            countrySource = "lang";
        }

        bundle.putString("user_country", userCountry);
        bundle.putString("country_source", countrySource);
        bundle.putString("sim_country", simCountry);
        bundle.putString("device_country", langCountry);
        logEventWithDomainSource("vpn_app_launch", bundle);
    }

    public static void logAppForceUpdate() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("app_force_update", bundle);
    }

    /**
     * Maps the mediation type number to a label: 0 gives "admob", 2 "unity" and 3 "ironsource". A
     * value of 1 or any other value gives "", which putAdInfo still sends as the mediation
     * parameter.
     */
    public static String mediationName(int mediationType) {
        if (mediationType == 2) {
            return "unity";
        } else if (mediationType == 3) {
            return "ironsource";
        } else if (mediationType == 0) {
            return "admob";
        }

        return "";
    }

    /**
     * Values 0 and 2 to 6 have their own labels. A value of 1, a negative value or anything above
     * 6 falls through to "native", so an unknown type is reported as native rather than left
     * empty.
     */
    public static String adTypeName(int adType) {
        if (adType == 0) {
            return "banner";
        } else if (adType == 2) {
            return "interstitial";
        } else if (adType == 3) {
            return "reward";
        } else if (adType == 4) {
            return "appopen";
        } else if (adType == 5) {
            return "bannerReport";
        }else if (adType == 6) {
            return "bannerDialog";
        }

        return "native";
    }

    /**
     * Creates the instance on the first call from the application context, so
     * SwanApplication.getAppContext must already return a context before the first event is
     * logged. Later calls reuse the stored instance.
     */
    public static FirebaseAnalytics getAnalytics() {

        if (AnalyticsEvents.analytics == null) {
            AnalyticsEvents.analytics = FirebaseAnalytics.getInstance(SwanApplication.getAppContext());
        }

        return AnalyticsEvents.analytics;
    }

    /**
     * Both values are read at call time, so this must be called again after simCountry or
     * serverCountry changes.
     */
    public static void setUserProperties() {

        // Both properties are set from the same ServerManager instance on every call. Calling this
        // again overwrites the earlier values with whatever is current.
        AnalyticsEvents.getAnalytics().setUserProperty("vpn_user_country", ServerManager.getInstance().simCountry);
        AnalyticsEvents.getAnalytics().setUserProperty("vpn_server_country", ServerManager.getInstance().serverCountry);
    }

    /**
     * Writes into the caller's bundle before logging, so the bundle still holds domain_source
     * after this returns.
     */
    public static void logEventWithDomainSource(String eventName, Bundle bundle) {

        putDomainSource(bundle);

        AnalyticsEvents.getAnalytics().logEvent(eventName, bundle);
    }

    /**
     * Neither putServerInfo nor putDomainSource runs here, so purchase and billing events carry no
     * server or domain fields. user_country is the raw simCountry, without the locale fallback
     * that logVpnAppLaunch applies.
     */
    public static void logEventWithDeviceInfo(String eventName, Bundle bundle) {

        bundle.putString("device_id", ServerManager.getInstance().androidId);
        bundle.putString("user_country", ServerManager.getInstance().simCountry);
        bundle.putString("event_timestamp", "" + System.currentTimeMillis());

        AnalyticsEvents.getAnalytics().logEvent(eventName, bundle);
    }

    /**
     * The two helpers write disjoint keys, so their relative order does not matter. Both run after
     * the caller's keys, so either one overwrites a caller value under the same key. When no
     * server is connected, only vps_timestamp and domain_source are added.
     */
    public static void logEventWithServerInfo(String eventName, Bundle bundle) {

        putServerInfo(bundle);
        putDomainSource(bundle);

        AnalyticsEvents.getAnalytics().logEvent(eventName, bundle);
    }

    public static void logOpenMainPage() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("open_main_page", bundle);
    }

    public static void logVpnPayConnectFail(String errorMsg) {

        Bundle bundle = new Bundle();
        bundle.putString("error_msg", errorMsg);
        AnalyticsEvents.logEventWithDeviceInfo("vpn_pay_connect_fail", bundle);
    }

    public static void logVpnPayConnectSuccess() {
        Bundle bundle = new Bundle();
        // Also writes the event name to the local log through LogUtils.logError, next to the
        // analytics event.
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_pay_connect_success");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_pay_connect_success", bundle);
    }

    public static void logVpnPayQuerySkuFail(String errorMsg) {

        Bundle bundle = new Bundle();
        bundle.putString("error_msg", errorMsg);
        AnalyticsEvents.logEventWithDeviceInfo("vpn_pay_query_sku_fail", bundle);
    }

    public static void logVpnPayQuerySkuSuccess() {
        Bundle bundle = new Bundle();
        AnalyticsEvents.logEventWithDeviceInfo("vpn_pay_query_sku_success", bundle);
    }

    public static void logVpnPayStartConnect() {

        Bundle bundle = new Bundle();
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_pay_start_connect");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_pay_start_connect", bundle);
    }

    public static void logVpnPingFinal() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_ping_final", bundle);
    }

    /**
     * putServerInfo runs here and again inside logEventWithServerInfo, and the second pass
     * rewrites the same keys. The ad fields written between the two passes are left as they are.
     */
    public static void logAdClick(AdBaseView bv) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo("vpn_ad_click", bundle);
    }

    public static void logVpnPingFinalSuccess() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_ping_final_success", bundle);
    }

    /**
     * Builds the same field set as logAdClick, but under an event name chosen by the caller.
     * logAdNamedEvent and logAdNamedEventPlain build the same bundle.
     */
    public static void logAdEvent(AdBaseView bv, String eventName) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo(eventName, bundle);
    }

    /**
     * pingCount is sent under connect_count. The measure, fail and success variants use that key,
     * and the two async variants and logVpnPingGoogleResultAsync use it as well.
     */
    public static void logVpnPingGoogleMeasure(int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_measure", bundle);
    }

    /**
     * With a null bv the event still goes out, carrying server fields, domain_source and error_msg
     * but no ad fields.
     */
    public static void logAdLoadFail(AdBaseView bv, String errorMsg) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        bundle.putString("error_msg", errorMsg);
        logEventWithServerInfo("vpn_ad_load_fail", bundle);
    }

    public static void logVpnPingGoogleMeasureFail(String errorMsg, int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("error_msg", errorMsg);
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_measure_fail", bundle);
    }

    /**
     * Builds the same bundle as logAdNamedEventWithError: server fields, ad fields and error_msg,
     * under the event name given by the caller.
     */
    public static void logAdEventWithError(AdBaseView bv, String eventName, String errorMsg) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        bundle.putString("error_msg", errorMsg);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logVpnPingGoogleMeasureSuccess(int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_measure_success", bundle);
    }

    public static void logAdLoadSuccess(AdBaseView bv) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo("vpn_ad_load_success", bundle);
    }

    /**
     * The result text is sent under request_host, the key the request events use for hosts,
     * together with error_msg.
     */
    public static void logVpnPingGoogleResult(String result, String errorMsg) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", result);
        bundle.putString("error_msg", errorMsg);
        logEventWithDomainSource("vpn_ping_google_result", bundle);
    }

    public static void logAdNamedEvent(AdBaseView bv, String eventName) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logVpnPingGoogleResultAsync(String result, int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", result);
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_result_async", bundle);
    }

    public static void logAdLoad(AdBaseView bv) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo("vpn_ad_load", bundle);
    }

    /**
     * The integer result is sent as text under status_code, for example 200 becomes "200". It
     * appears alongside the host and connect_count.
     */
    public static void logVpnPingGoogleAsyncFail(String requestHost, int requestResult, int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestHost);
        bundle.putString("status_code", "" + requestResult);
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_async_fail", bundle);
    }

    /**
     * No AdBaseView is involved here, so ad_platform is always the fixed three-name list.
     * mediation is the caller's text as given and is not passed through mediationName.
     */
    public static void logAdSdkInit(String mediationName) {

        Bundle bundle = new Bundle();
        bundle.putString("mediation", mediationName);
        bundle.putString("ad_platform", "admob,unity,ironsource");
        putServerInfo(bundle);
        logEventWithServerInfo("vpn_ad_sdk_init", bundle);
    }

    public static void logVpnPingGoogleAsyncSuccess(String requestHost, int requestResult, int pingCount) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestHost);
        bundle.putString("status_code", "" + requestResult);
        bundle.putString("connect_count", "" + pingCount);
        logEventWithDomainSource("vpn_ping_google_async_success", bundle);
    }

    public static void logAdSdkInitSuccess(String mediationName) {

        Bundle bundle = new Bundle();
        bundle.putString("mediation", mediationName);
        bundle.putString("ad_platform", "admob,unity,ironsource");
        putServerInfo(bundle);
        logEventWithServerInfo("vpn_ad_sdk_init_success", bundle);
    }

    /**
     * The product id goes both into the event and into the local log line. The sender then adds
     * device_id, user_country and event_timestamp.
     */
    public static void logInAppPurchase(String productId) {

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "purchase:" + productId);
        AnalyticsEvents.logEventWithDeviceInfo("vpn_in_app_purchase", bundle);
    }

    /**
     * logAdPlatformEvent and logAdPlatformNamedEvent build the same bundle: the fixed ad_platform
     * list plus the server fields, under the event name given by the caller.
     */
    public static void logAdPlatformEvent(String eventName) {

        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "admob,unity,ironsource");
        putServerInfo(bundle);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logInAppPurchaseConfirmFail(String productId, String error_msg) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("error_msg", error_msg);
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_in_app_purchase_comfirm_fail");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_in_app_purchase_comfirm_fail", bundle);
    }

    public static void logAdPlatformNamedEvent(String eventName) {

        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "admob,unity,ironsource");
        putServerInfo(bundle);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logInAppPurchaseConfirmSuccess(String productId) {

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_in_app_purchase_comfirm_success");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_in_app_purchase_comfirm_success", bundle);
    }

    public static void logAdShow(AdBaseView bv) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo("vpn_ad_show", bundle);
    }

    /**
     * Only error_msg is added here. The event has no product id, unlike the success and confirm
     * events.
     */
    public static void logInAppPurchaseFail(String error_msg) {
        Bundle bundle = new Bundle();
        bundle.putString("error_msg", error_msg);
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_in_app_purchase_fail");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_in_app_purchase_fail", bundle);
    }

    public static void logAdShowFail(AdBaseView bv, String error_msg) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        bundle.putString("error_msg", error_msg);
        logEventWithServerInfo("vpn_ad_show_fail", bundle);
    }

    public static void logInAppPurchaseSuccess(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_in_app_purchase_success");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_in_app_purchase_success", bundle);
    }

    public static void logAdNamedEventWithError(AdBaseView bv, String eventName, String errorMsg) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        bundle.putString("error_msg", errorMsg);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logRestorePurchaseFail(String error_msg) {
        Bundle bundle = new Bundle();
        bundle.putString("error_msg", error_msg);
        AnalyticsEvents.logEventWithDeviceInfo("vpn_restore_purchase_fail", bundle);
    }

    public static void logAdNamedEventPlain(AdBaseView bv, String eventName) {

        Bundle bundle = new Bundle();
        putServerInfo(bundle);
        putAdInfo(bundle, bv);
        logEventWithServerInfo(eventName, bundle);
    }

    public static void logRestorePurchaseSuccess(String productId) {
        Bundle bundle = new Bundle();
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_restore_purchase_success");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_restore_purchase_success", bundle);
    }

    /**
     * A null bv adds nothing, and the event then carries only the sender's shared fields. ad_level
     * is the level converted to text. mediation goes through mediationName, so adSubtype 3 gives
     * "ironsource". ad_platform falls back to the fixed three-name list when adMediationType is
     * null or empty.
     */
    public static void putAdInfo(Bundle bundle, AdBaseView bv) {

        if (bv != null) {

            bundle.putString("ad_type", adTypeName(bv.adType));
            bundle.putString("ad_level", "" + bv.level);
            bundle.putString("ad_tag", bv.adSlot);
            bundle.putString("ad_name", bv.adName);
            bundle.putString("ad_id", bv.adTag);
            bundle.putString("mediation", mediationName(bv.adSubtype));

            if (!TextUtils.isEmpty(bv.adMediationType)) {

                bundle.putString("ad_platform", bv.adMediationType);
            } else {

                bundle.putString("ad_platform", "admob,unity,ironsource");
            }
        }
    }

    public static void logRestorePurchase() {
        Bundle bundle = new Bundle();
        LogUtils.logError(AnalyticsEvents.class.getSimpleName(), "vpn_restore_purchase");
        AnalyticsEvents.logEventWithDeviceInfo("vpn_restore_purchase", bundle);
    }

    /**
     * A null bundle is skipped here. The domain source is read fresh on every call.
     */
    public static void putDomainSource(Bundle bundle) {

        if (bundle != null) {

            bundle.putString("domain_source", SessionManager.getInstance().domainSource);
        }
    }

    public static void logVpnAccept() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_accept", bundle);
    }

    /**
     * vps_timestamp is written on every call, even when no server is connected. All the other
     * fields depend on connectedServer being non-null when this runs.
     */
    public static void putServerInfo(Bundle bundle) {

        bundle.putString("vps_timestamp", "" + System.currentTimeMillis());

        if (ServerManager.getInstance().connectedServer != null) {

            HaloServer server = ServerManager.getInstance().connectedServer;

            // Example: country "Germany", city "Berlin" and serverName "DE-1" give "Germany -
            // Berlin(DE-1)". When serverName equals serverCountry there is no suffix. A null
            // serverCountry gives "null - Berlin", also with no suffix.
            String serverName = server.serverCountry + " - " + server.serverCity;
            if (server.serverCountry != null && !server.serverCountry.equals(server.serverName)) {
                serverName += "(" + server.serverName + ")";
            }

            bundle.putString("vps_name", serverName);

            // Only 2, 3 and 4 have their own labels. A value of 0, 1 or any other value is
            // reported as "server".
            int listSource = ServerManager.getInstance().listSource;
            String vSource;
            if (listSource == 2) {

                vSource = "remote";
            } else if (listSource == 3) {

                vSource = "fix";
            } else if (listSource == 4) {

                vSource = "server_cache";
            } else {

                vSource = "server";
            }

            bundle.putString("list_source", vSource);
            bundle.putString("vps_ip", server.serverIp);
            bundle.putString("vps_domain", server.serverDomain);
            bundle.putString("vps_country", server.serverCountryCode);
            bundle.putString("vps_protocol", server.serverProtocol);
            // This is the raw simCountry, with no locale fallback. It overwrites any user_country
            // the caller already put in the bundle.
            bundle.putString("user_country", ServerManager.getInstance().simCountry);

            // pingResult2 is converted to text, so a null value would be sent as "null".
            bundle.putString("vps_ping_result", "" + server.pingResult2);
            bundle.putString("vps_ray_net", server.rayNet);

            // The key is only added when currentIp is non-empty, so it is absent from the event
            // rather than sent empty.
            if (!TextUtils.isEmpty(SessionManager.getInstance().currentIp)) {

                bundle.putString("vps_best_cf_ip", SessionManager.getInstance().currentIp);
            }
        }
    }

    public static void logVpnApiSilentRequest() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_api_silent_request", bundle);
    }

    public static void logVpnRequestAllRemote(String requestPath) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestPath);
        logEventWithDomainSource("vpn_request_all_remote", bundle);
    }

    public static void logVpnApiSilentRequestSuccess() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("vpn_api_silent_request_success", bundle);
    }

    public static void logVpnRequestAllRemoteSuccess(String requestPath) {

        Bundle bundle = new Bundle();
        bundle.putString("request_host", requestPath);
        logEventWithDomainSource("vpn_request_all_remote_success", bundle);
    }

    public static void logVpnClickConnect() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_click_connect", bundle);
    }

    /**
     * The integer status is sent as text under status_code, for example 404 becomes "404".
     */
    public static void logApiDataFinish(int status) {

        Bundle bundle = new Bundle();
        bundle.putString("status_code", "" + status);
        logEventWithDomainSource("api_data_finish", bundle);
    }

    public static void logVpnConnect() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_connect", bundle);
    }

    public static void logApiDeviceFail(String msg) {

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        logEventWithDomainSource("api_device_fail", bundle);
    }

    /**
     * The status becomes part of the event name, for example status 5 logs "vpn_connect_failed_5".
     * Each distinct status therefore appears as its own event.
     */
    public static void logVpnConnectFailed(int status) {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_connect_failed_" + status, bundle);
    }

    public static void logApiDeviceRequest() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_device_request", bundle);
    }

    /**
     * Uses the fixed event name vpn_connect_failed and sends the reason under error, unlike
     * logVpnConnectFailed, which puts the status in the name.
     */
    public static void logVpnConnectFailedWithError(String error) {

        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        logEventWithServerInfo("vpn_connect_failed", bundle);
    }

    public static void logApiDeviceSuccess() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_device_success", bundle);
    }

    public static void logVpnConnectInitConfigFailed(String error) {

        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        logEventWithServerInfo("vpn_connect_init_config_failed", bundle);
    }

    public static void logApiDnsRequestFail() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_dns_request_fail", bundle);
    }

    public static void logVpnConnectSuccess() {

        Bundle bundle = new Bundle();
        logEventWithServerInfo("vpn_connect_success", bundle);
    }

    public static void logApiFinalCache() {

        Bundle bundle = new Bundle();
        logEventWithDomainSource("api_final_cache", bundle);
    }

    /**
     * The reason is sent under the error key, the same key used by the connect-failure and
     * init-config-failure events.
     */
    public static void logVpnDisconnectAbnormal(String reason) {

        Bundle bundle = new Bundle();
        bundle.putString("error", reason);
        logEventWithServerInfo("vpn_disconnect_abnormal", bundle);
    }
}
