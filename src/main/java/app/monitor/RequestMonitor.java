/*
 * Static logging hooks around an HttpTask: method and path at the start, then the path with either
 * the result code or the exception.
 */
package app.monitor;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.log.LogUtils;

/**
 * Logs each request's start and outcome.
 */
public abstract class RequestMonitor {

    public static void onStart(HttpTask task) {
        LogUtils.logInfo("RequestMonitor", "start " + task.getMethod() + " " + task.getPath());
    }

    public static void onError(HttpTask task, Throwable throwable) {
        LogUtils.logError("RequestMonitor", "error " + task.getPath() + " " + throwable);
    }

    public static void onSuccess(HttpTask task, ApiResponse response) {
        LogUtils.logInfo("RequestMonitor", "done " + task.getPath() + " code " + response.code);
    }
}
