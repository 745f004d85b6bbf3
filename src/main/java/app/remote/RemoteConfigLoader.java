/*
 * Fetches a remote server configuration, stores its parts on the device, then reports the outcome.
 * request() starts every RemoteRequest in the list with one shared internal callback. The first
 * non-null result is written field by field into SubscriptionPrefs, with the domain-to-IP map
 * going to the default MMKV store. That result is then marked as applied and passed to the
 * caller's callback. Failures are counted, and the caller's onFailure runs once the count reaches
 * the number of requests. The static getters read back what the setters stored and can be used
 * without a loader instance.
 */
package app.remote;

import app.prefs.SubscriptionPrefs;
import app.log.LogUtils;
import app.adconfig.ServerManager;
import app.network.ServerEndpoints;
import app.util.AnalyticsEvents;
import app.util.DateUtil;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.HaloServerRemote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteConfigLoader {
    /**
     * The constructor adds exactly one RemoteRequest, so a single failure already equals
     * requests.size() and triggers the caller's onFailure.
     */
    private List<RemoteRequest> requests = new ArrayList<>();
    private AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Set only after a non-null result has been stored; once true, later successes are ignored, so
     * the first stored configuration wins.
     */
    private AtomicBoolean applied = new AtomicBoolean(false);

    private RemoteCallback callback;
    public RemoteConfigLoader(Context applicationContext, RemoteCallback callback) {
        this.callback = callback;
        requests.add(new RemoteRequest(applicationContext));
        failureCount.set(0);
    }

    /**
     * Each request reports to internalCallback rather than to the caller's callback, which is what
     * lets a result be stored once and failures be counted across all requests.
     */
    public void request() {
        AnalyticsEvents.logVpnRequestAllRemote(ServerEndpoints.getDomainUrl());
        for (RemoteRequest request : requests) {
            request.request(internalCallback);
        }
    }

    private RemoteCallback internalCallback = new RemoteCallback() {
        @Override
        public void onSuccess(HaloServerRemote remote) {
            if (!applied.get()) {
                // A null result returns early without setting applied or counting a failure, so
                // the caller hears neither onSuccess nor onFailure for it.
                if (remote == null) {
                    return;
                }
                // Every field is stored before applied is set and before the caller is notified,
                // so a callback that reads the static getters already sees the new values.
                setDomainPeriod(remote.serverDomain);
                setVlCountry(remote.vlCountry);
                saveDomainToIp(remote.domainToIp);
                setDServer(remote.dServer2);
                setPreServer2(remote.preServer2);
                setTCountry(remote.tCountry);
                setVpsDns(remote.vDns);
                setDp(remote.dp);
                setBProxyC(remote.bProxyC2);
                setNCountry(remote.nCountry);
                AnalyticsEvents.logVpnRequestAllRemoteSuccess(ServerEndpoints.getDomainUrl());
                LogUtils.logError(ServerManager.class.getSimpleName(), "远程数据通过cf代理成功："+remote.serverDomain+ " 国家：" +remote.vlCountry+ " dns："+remote.dServer2+ " bProxy："+remote.bProxyC2+ " nCountry："+remote.nCountry);
                applied.set(true);

                if (callback != null) {
                    callback.onSuccess(remote);
                }
            }
        }

        @Override
        public void onFailure() {
            failureCount.incrementAndGet();
            // Uses >= so that failures arriving after the threshold also reach the caller; with
            // the single request built in the constructor, each failure calls onFailure.
            if (failureCount.get() >= requests.size()) {
                LogUtils.logError(ServerManager.class.getSimpleName(), "所有remote请求失败");
                AnalyticsEvents.logApiDnsRequestFail();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    };

    public interface RemoteCallback {
        void onSuccess(HaloServerRemote remote);
        void onFailure();
    }

    /**
     * Stores the domain and the current time in milliseconds joined by '#', for example
     * "a.com#5000"; getValidDomain splits on that same separator to recover both parts.
     */
    public static void setDomainPeriod(String domain) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        StringBuilder builder = new StringBuilder();
        builder.append(domain).append("#");
        builder.append(Calendar.getInstance().getTimeInMillis());
        prefs.putString("domain_period", builder.toString());
    }

    /**
     * Returns the stored domain only while it is fresh: at most 168 hours old, or at most 1 hour
     * in test mode. An empty string is returned when nothing is stored or the entry is stale.
     */
    public static String getValidDomain() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        String info = prefs.getString("domain_period");
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        String[] infoArr = info.split("#");
        // A domain that itself contains '#' splits into more than two parts, and a value without
        // the timestamp splits into one; both fall through to an empty string.
        if (infoArr.length == 2) {
            String startDateStr = infoArr[1];
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(Long.parseLong(startDateStr));
            Calendar endDate = Calendar.getInstance();
            // The hour count from DateUtil.hoursBetween runs from the stored time to now. For
            // example, a count of 100 passes the normal 168 limit but fails the test-mode limit of
            // 1.
            int hours = DateUtil.hoursBetween(startDate.getTime(), endDate.getTime());
            if (SwanApplication.testMode) {
                if (hours <= 1) {
                    return infoArr[0];
                }
            } else {
                if (hours <= 168) {
                    return infoArr[0];
                }
            }
        }
        return "";
    }

    /**
     * Serializes the map as "key:value," pairs followed by '#' and the save time in milliseconds,
     * so {h=v} becomes "h:v,#<millis>". Pairs with an empty key or value are dropped, and a null
     * map stores only the '#' and timestamp. The string goes to the default MMKV instance, not to
     * SubscriptionPrefs.
     */
    public static void saveDomainToIp(HashMap<String, String> domainToIpList) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        if (domainToIpList == null) {
            domainToIpList = new HashMap<>();
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keys = domainToIpList.keySet();
        for (String key : keys) {
            String value = domainToIpList.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                builder.append(key).append(":").append(value).append(",");
            }
        }
        builder.append("#").append(Calendar.getInstance().getTimeInMillis());
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putString("domain_to_ip_list", builder.toString());
    }

    /**
     * Splits on commas and drops empty pieces, so the trailing comma written by saveDomainToIp
     * adds no entry: "a:1,b:2," gives [a:1, b:2]. A null content throws NullPointerException.
     */
    public static List<String> splitList(String content) {
        List<String> list = new ArrayList<>();

        String[] strings = content.split(",");
        for (String item : strings) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public static void setVlCountry(String vl) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("vl_country", vl);
    }

    public static String getVlCountry() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("vl_country");
    }

    public static void setPreServer2(String pServer) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("pre_server2", pServer);
    }

    public static String getPreServer2() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("pre_server2");
    }

    public static void setNCountry(String nc) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("n_country", nc);
    }

    public static String getNCountry() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        // Passes an explicit null default, so an unset key reads as null here.
        return prefs.getString("n_country", null);
    }

    public static void setTCountry(String tCountry) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("t_country", tCountry);
    }

    public static String getTCountry() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("t_country", null);
    }

    public static void setDServer(String dServer) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("d_server", dServer);
    }

    public static String getDServer() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("d_server");
    }

    public static void setVpsDns(String vps) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("vps_dns", vps);
    }

    public static String getVpsDns() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("vps_dns");
    }


    /**
     * Stored as an int under "d_p"; getDp reads it back with SubscriptionPrefs' single-argument
     * getInt.
     */
    public static void setDp(int dp) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putInt("d_p", dp);
    }

    public static int getDp() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getInt("d_p");

    }

    public static void setBProxyC(String bProxyC) {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        prefs.putString("b_proxy_c", bProxyC);
    }

    public static String getBProxyC() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("b_proxy_c", null);
    }

    /**
     * Reads "g_country" (the target countries), which no setter in this class writes; null keeps
     * the built-in list.
     */
    public static String getGCountry() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getString("g_country", null);
    }

    /**
     * Reads "c_type", which no setter in this class writes.
     */
    public static int getCType() {
        SubscriptionPrefs prefs = new SubscriptionPrefs(SwanApplication.getInstance());
        return prefs.getInt("c_type");
    }

    public static String withScheme(String domain) {
        if (domain.contains("http")) {
            return domain;
        } else {
            return "https://" + domain;
        }
    }

    /**
     * Starts a loader whose callback only logs the outcome; the values themselves are persisted by
     * the internal callback before that log runs, and the loader reference is not kept.
     */
    public static void loadDnsViaCf() {
        RemoteConfigLoader loader = new RemoteConfigLoader(SwanApplication.getAppContext(), new RemoteCallback() {
            @Override
            public void onSuccess(HaloServerRemote remote) {
                LogUtils.logError(SwanApplication.class.getSimpleName(), "cf方式加载dns数据成功");
            }

            @Override
            public void onFailure() {
                LogUtils.logError(SwanApplication.class.getSimpleName(), "cf方式加载dns数据失败");
            }
        });
        loader.request();
    }
}
