/*
 * Checks VPN connectivity and server reachability on shared daemon thread pools. testConnection
 * schedules two independent checks 500 ms ahead, a V2Ray delay measurement and an HTTP HEAD
 * request. Both report to the same listener, so a caller can receive two callbacks. pingAllServers
 * queues one PingTask per server, and each task ends in pingServer. The tasks share a success
 * list, a fail list and a CountDownLatch, and the caller blocks on the latch for at most five
 * seconds. Servers found reachable are stored in ServerManager's reachableServers and skipped in
 * later rounds.
 */
package app.util;

import app.adconfig.ServerManager;
import app.dns.TimeoutDns;
import app.log.LogUtils;
import app.ssl.TlsSocketFactory;
import app.ssl.TrustManagerProvider;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.PingResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import libv2ray.V2RayPoint;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.strongswan.android.logic.VpnStateService;

public abstract class ServerPinger {

    private static final Object lock = new Object();
    /**
     * This pool has 100 core daemon threads. It runs testConnection's checks, every PingTask and
     * pingAllAsync's waiting runnable. Because the threads are daemons, they do not keep the JVM
     * alive.
     */
    private static ScheduledExecutorService schedulePool =
            new ScheduledThreadPoolExecutor(100, new BasicThreadFactory.Builder().namingPattern("schedule-pool-%d").daemon(true).build());
    /**
     * A separate pool of 200 daemon threads named schedule-pool2-N.
     */
    private static ScheduledExecutorService schedulePool2 =
            new ScheduledThreadPoolExecutor(200, new BasicThreadFactory.Builder().namingPattern("schedule-pool2-%d").daemon(true).build());

    /**
     * Entry point for PingTask.run, which gives it access to the private pingServer.
     */
    public static void runPingTask(List servers, int index, List successList, List failList, PingListener listener, CountDownLatch latch) {
        pingServer(servers, index, successList, failList, listener, latch);
    }

    /**
     * Exposes the 100-thread pool so other code can schedule work on the same threads.
     */
    public static ScheduledExecutorService getSchedulePool() {
        return schedulePool;
    }

    public static void testConnection(final V2RayPoint point, final SimplePingListener listener) {


        Runnable googleTask = new Runnable() {
            @Override
            public void run() {
                boolean googleSuccess = false;
                // measureDelay starts at -1 and stays there if the call throws, so an exception
                // counts as a failure just like a returned -1.
                long measureDelay = -1;
                String errorMsg = "";
                try {
                    measureDelay = point.measureDelay();
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    LogUtils.logError("isConnectASync", "v2ray_ping:" + e.toString());
                }

                if (measureDelay != -1) {
                    googleSuccess = true;
                }
                AnalyticsEvents.logVpnPingGoogleMeasure(VpnStateService.testNetWorkCount.get());
                LogUtils.logError("isConnectASync", "v2ray_ping:isRequestSuccess:" + googleSuccess);
                if (listener != null) {

                    // While ServerManager reports a connection in progress, the listener gets
                    // pingSuccess either way. Analytics still records the real measured outcome.
                    if (ServerManager.getInstance().isConnecting()) {
                        // 本土广告，measure ping永远成功
                        LogUtils.logError("isConnectASync", "本土广告，measure ping永远成功");
                        if (googleSuccess) {
                            AnalyticsEvents.logVpnPingGoogleMeasureSuccess(VpnStateService.testNetWorkCount.get());
                        } else {
                            AnalyticsEvents.logVpnPingGoogleMeasureFail(errorMsg, VpnStateService.testNetWorkCount.get());
                        }
                        listener.pingSuccess();
                    } else if (googleSuccess) {
                        listener.pingSuccess();
                        AnalyticsEvents.logVpnPingGoogleMeasureSuccess(VpnStateService.testNetWorkCount.get());
                    } else {
                        listener.pingFail();
                        AnalyticsEvents.logVpnPingGoogleMeasureFail(errorMsg, VpnStateService.testNetWorkCount.get());
                    }
                }

            }
        };
        schedulePool.schedule(googleTask, 500L, TimeUnit.MILLISECONDS);

        final String httpUrl = "http://www.gstatic.com/generate_204";
        Runnable requestTask = new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.logVpnPingGoogleResultAsync(httpUrl, VpnStateService.testNetWorkCount.get());
                int code = ServerPinger.fetchHttpStatus(httpUrl);
                LogUtils.logError("isConnectASync", "gstatic_ping:" + code);
                boolean isSuccess = false;
                // Only 2xx codes count as success. fetchHttpStatus returns -1 when the request
                // throws, so a network error ends up here as a failure. Example: 204 passes, while
                // 302 or -1 fails.
                if (code >= 200 && code < 300)
                    isSuccess = true;
                if (listener != null) {
                    if (isSuccess) {
                        listener.pingSuccess();
                        AnalyticsEvents.logVpnPingGoogleAsyncSuccess(httpUrl, code, VpnStateService.testNetWorkCount.get());
                    } else {
                        listener.pingFail();
                        AnalyticsEvents.logVpnPingGoogleAsyncFail(httpUrl, code, VpnStateService.testNetWorkCount.get());
                    }
                }
            }
        };
        // Both checks use the same 500 ms delay on the same pool, so they can run concurrently and
        // their callbacks can arrive in either order.
        schedulePool.schedule(requestTask, 500L, TimeUnit.MILLISECONDS);
    }

    public static int fetchHttpStatus(String httpUrl) {
        // Stays -1 when the call throws or yields no response. Otherwise the HTTP status is
        // returned, whether successful or not.
        int code = -1;
        try {
            final X509TrustManager trustManager = TrustManagerProvider.getTrustManager();
            final SSLSocketFactory sslSocketFactory = new TlsSocketFactory(trustManager);

            //生成okhttpclient
            OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager)
                    .connectTimeout(12, TimeUnit.SECONDS)
                    .readTimeout(12, TimeUnit.SECONDS)//设置读取超时时间
                    .dns(new TimeoutDns(12, TimeUnit.SECONDS))
                    .retryOnConnectionFailure(false)
                    .build();

            // HEAD fetches only the status line and headers. Connection: close asks the server not
            // to keep the socket for reuse.
            Request request = new Request.Builder().header("Connection", "close").head().url(httpUrl).build();
            // Runs synchronously on the calling thread. With 12 s limits on DNS, connect and read
            // and no retry, one call can block for tens of seconds.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response != null) {
                if (response.isSuccessful()) {
                    LogUtils.logError("isConnectSync", response.code() + response.toString());
                    return response.code();
                }
                code = response.code();
            }

        } catch (Exception e) {
            // Exceptions are logged and sent to analytics with the URL, then fall through to
            // return -1.
            LogUtils.logThrowable(e);
            AnalyticsEvents.logVpnPingGoogleResult(httpUrl, e.toString());
        }

        return code;
    }

    private static void pingServer(List servers, int index, List successList, List failList, PingListener listener, CountDownLatch currentLatch) {

        HaloServer server = null;
        try {
            // A non-HaloServer element or an index out of range throws here. The outer catch
            // handles it, and the latch is still counted down.
            server = (HaloServer) servers.get(index);
            boolean success = false;
            // Domains in reachableServers skip probing and count as reachable. Every successful
            // probe adds its domain below, so later rounds skip that server.
            if (ServerManager.getInstance().reachableServers.contains(server.serverDomain)) {
                // 之前已 ping 通的服务器，直接算成功
                success = true;
            } else {
                // Resolution and probe errors are swallowed and leave success false, so such a
                // server counts as unreachable instead of being logged as an error.
                try {
                    // A nonzero rayUseIp probes the stored IP; otherwise the domain is resolved
                    // first. isReachable waits up to 1000 ms.
                    if (server.rayUseIp != 0) {
                        success = InetAddress.getByName(server.serverIp).isReachable(1000);
                    } else {
                        success = InetAddress.getByName(server.serverDomain).isReachable(1000);
                    }
                } catch (Exception e) {

                }

            }
            // pingResult2 is set to 2 for a reachable server and 1 for an unreachable one.
            server.pingResult2 = success ? 2 : 1;
            // failList starts out holding every server, so a success moves the server across. A
            // failure needs no list change.
            if (success) {
                successList.add(server);
                failList.remove(server);
                ServerManager.getInstance().reachableServers.add(server.serverDomain);
            }
            if (listener != null) {
                // Called only when the probe reaches this point without throwing, so a server
                // whose cast or lookup failed gets no onePingFinish.
                listener.onePingFinish(server);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logThrowable(e);
            LogUtils.logError(ServerPinger.class.getSimpleName(), " 错误：" + e.getMessage());
            if (server != null) {
                LogUtils.logError(ServerPinger.class.getSimpleName(), server.serverCountry + " - " + server.serverCity + " 错误：" + e.getMessage());
            }
        } finally {
            // Counting down in finally keeps the latch accurate when the probe throws. Without it,
            // one failed task would hold pingAllServers for the full five seconds.
            currentLatch.countDown();
        }
    }


    public static PingResult pingAllServers(final List servers, final PingListener listener) {
        PingResult pingResult = new PingResult();
        // A null list returns an empty PingResult without calling the listener. An empty list
        // creates a zero-count latch, so await returns at once with empty results.
        if (servers == null) return pingResult;
        LogUtils.logError(ServerPinger.class.getSimpleName(), "ping开始: " + servers.size() + "个");

        // Both lists are synchronized because pool threads add to and remove from them
        // concurrently.
        final List successList = Collections.synchronizedList(new ArrayList());
        List failList = Collections.synchronizedList(new ArrayList());
        final CountDownLatch latch = new CountDownLatch(servers.size());
        // Every server starts as failed. Servers whose task has not finished by the deadline
        // therefore stay in failList.
        failList.addAll(servers);
        for (int i = 0; i < servers.size(); i++) {
            schedulePool.execute(new PingTask(servers, i, successList, failList, listener, latch));
        }
        try {
            // The boolean result is ignored, so on timeout the method returns the live lists, and
            // tasks still running can change them afterwards. Example: 600 unreachable servers on
            // 100 threads with 1000 ms probes need at least six seconds, which is past the
            // deadline.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtils.logError(ServerPinger.class.getSimpleName(), "超时，中断");
        }
        pingResult.pingSuccessList = successList;
        pingResult.pingFailList = failList;

        LogUtils.logError(ServerPinger.class.getSimpleName(), "ping成功: " + successList.size() + "个");
        LogUtils.logError(ServerPinger.class.getSimpleName(), "ping失败: " + failList.size() + "个");
        return pingResult;
    }

    /**
     * Runs pingAllServers on the pool so the caller is not blocked, then reports both lists once
     * through finish. This runnable holds one pool thread while it waits on the latch.
     */
    public static void pingAllAsync(final List servers, final PingListener listener) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PingResult pingResult = pingAllServers(servers, listener);
                if (listener != null)
                    listener.finish(pingResult.pingSuccessList, pingResult.pingFailList);
            }
        };
        schedulePool.execute(runnable);
    }


    /**
     * onePingFinish is called from pool threads, once for each server whose probe completes
     * without throwing. finish is called only by pingAllAsync.
     */
    public interface PingListener {
        void finish(List<HaloServer> successList, List<HaloServer> failList);

        void onePingFinish(HaloServer server);

    }

    /**
     * Gives empty bodies for the list callbacks, so callers of testConnection implement only
     * pingSuccess and pingFail.
     */
    public static abstract class SimplePingListener implements PingListener {
        public void finish(List<HaloServer> successList, List<HaloServer> failList) {
        }

        public void onePingFinish(HaloServer server) {

        }

        public abstract void pingFail();

        public abstract void pingSuccess();

    }
}
