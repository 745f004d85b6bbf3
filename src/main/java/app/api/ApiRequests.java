/*
 * Builds and sends the app's backend requests: device registration, a domain lookup, a short
 * server fetch and a purchase report. Each method fills a string map of parameters from
 * ServerManager's cached device, locale and version fields plus the package name, then hands it to
 * an HttpTask with a ResultParser for the expected model class and the caller's ApiCallback as
 * listener. requestDeviceInfo and requestShortServer also add a sign computed by ParamSignUtils
 * over the map; the other two send unsigned maps.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.adconfig.ServerManager;
import app.adconfig.SessionManager;
import app.http.HttpTask;
import app.log.LogUtils;
import app.network.ServerEndpoints;
import app.util.AndroidUtils;
import app.util.ParamSignUtils;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.http.core.HttpMethods;
import com.fenrivel.hulopro.ui.model.HaloDeviceResult;
import com.fenrivel.hulopro.ui.model.HaloServerRemote;
import com.fenrivel.hulopro.ui.model.HaloServerShort;
import com.fenrivel.hulopro.utils.RSAUtils;

import parser.ResultParser;

import payment.PayData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.strongswan.android.utils.SignUtils;

/**
 * 封装一下Api请求
 */
public abstract class ApiRequests {

    /**
     * 设备初始化信息获取
     */
    public static void requestDeviceInfo(Context context, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", "" + System.currentTimeMillis());
        params.put("deviceId", ServerManager.getInstance().androidId);
        params.put("platform", "android");
        params.put("packageName", context.getPackageName());
        params.put("simCountryCode", ServerManager.getInstance().simCountry);
        params.put("deviceCountry", ServerManager.getInstance().localeCountry);
        // status is "on" while a VPN is active; otherwise it carries the cached serverCountry, or
        // "off" when that is empty, e.g. VPN off with serverCountry "JP" sends "JP".
        params.put("status", AndroidUtils.isVpnOn(SwanApplication.getAppContext()) ? "on" : (TextUtils.isEmpty(ServerManager.getInstance().serverCountry) ? "off" : ServerManager.getInstance().serverCountry));
        if (SwanApplication.testMode)
            params.put("debug", "betaDevice");
        // Signing runs after every field, including the optional debug flag, is in place, so the
        // sign covers all of them but not itself.
        String sign = ParamSignUtils.signParams(params);
        params.put("sign", sign);

        HttpTask task = new HttpTask(context, ServerEndpoints.getSiteUrl(), "/api/device/", params)
                .setParser(new ResultParser(HaloDeviceResult.class))
                .setMethod(HttpMethods.GET);
        SessionManager.getInstance().resolveHost(ServerEndpoints.getSiteUrl());
        task.setConverter(null)
                .setListener(callback).execute();
    }

    /**
     * Unlike the signed requests, this one has no time or sign field and goes to the domain URL
     * rather than the site URL.
     */
    public static void requestServerDomain(Context context, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("simCountryCode", ServerManager.getInstance().simCountry);
        params.put("deviceCountry", ServerManager.getInstance().localeCountry);
        params.put("packageName", context.getPackageName());
        params.put("appVersion", ServerManager.getInstance().versionName);
        // put replaces the simCountryCode set above, so test builds always send this fixed code.
        if (SwanApplication.testMode)
            params.put("simCountryCode", "TM");

        new HttpTask(context, ServerEndpoints.getDomainUrl(), "/api/domain/remote", params)
                .setParser(new ResultParser(HaloServerRemote.class))
                .setMethod(HttpMethods.GET)
                .setListener(callback).execute();
    }

    public static void requestShortServer(Context context, String serverIp, String serverProtocol,
                                          String appSign, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // If RSA encryption of serverProtocol throws, the error is only logged and the request
        // still goes out with an empty key.
        String key = "";
        try {
            key = RSAUtils.encryptedDataOnJava(serverProtocol, SignUtils.getPublicKey());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        params.put("platform", "android");
        params.put("simCountryCode", ServerManager.getInstance().simCountry);
        params.put("deviceCountry", ServerManager.getInstance().localeCountry);
        params.put("serverCountry", ServerManager.getInstance().serverCountry);
        // The literal protocol list is what gets sent; the serverProtocol argument only feeds the
        // encrypted key.
        params.put("serverProtocol", "IK3,VL,VL-X");
        params.put("key", key);
        params.put("time", "" + System.currentTimeMillis());
        params.put("packageName", context.getPackageName());
        // serverIp is sent only when it is non-empty.
        if (!TextUtils.isEmpty(serverIp))
            params.put("serverIp", serverIp);
        params.put("packageName", context.getPackageName());
        // In test mode simCountryCode is replaced by getCountry().
        if (SwanApplication.testMode)
            params.put("simCountryCode", ServerManager.getInstance().getCountry());
        // A null appSign becomes empty so that both signing and URLEncoder.encode receive a
        // non-null string.
        if (appSign == null)
            appSign = "";
        params.put("appSign", appSign);
        String sign = ParamSignUtils.signParams(params);
        params.put("sign", sign);
        // Signing happens before key and appSign are URL-encoded, so the sign is computed over the
        // raw values while the map sent carries the encoded ones.
        try {
            params.put("key", URLEncoder.encode(key, "utf-8"));
            params.put("appSign", URLEncoder.encode(appSign, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpTask task = new HttpTask(context, ServerEndpoints.getSiteUrl(), "/api/server/short/A/", params)
                .setParser(new ResultParser(HaloServerShort.class))
                .setMethod(HttpMethods.GET);
        SessionManager.getInstance().resolveHost(ServerEndpoints.getSiteUrl());
        task.setConverter(null)
                .setListener(callback).execute();
    }

    /**
     * Reports a purchase by POST; purchaseState and quantity become strings by concatenation, e.g.
     * quantity 2 is sent as "2". No time or sign field is added.
     */
    public static void submitPurchase(Context context, PayData item, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        String purchaseToken = item.purchaseToken;
        String purchaseState = "" + item.purchaseState;
        String quantity = "" + item.quantity;

        params.put("deviceId", ServerManager.getInstance().androidId);
        params.put("platform", "android");
        params.put("packageName", context.getPackageName());
        params.put("purchaseToken", purchaseToken);
        params.put("purchaseState", purchaseState);
        params.put("quantity", quantity);

        // 日志中不输出购买凭证
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        // Removing from a copy keeps purchaseToken in params, which the request below still sends.
        logParams.remove("purchaseToken");
        LogUtils.logError(ApiRequests.class.getSimpleName(), "购买记录发送: " + logParams.toString());

        new HttpTask(context, ServerEndpoints.getSiteUrl(), "/api/payment/v2/A/", params)
                .setParser(new ResultParser(HaloServerShort.class))
                .setMethod(HttpMethods.POST)
                .setListener(callback).execute();
    }
}
