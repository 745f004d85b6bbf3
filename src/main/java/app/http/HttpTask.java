/*
 * Runs one HTTP request through Retrofit and delivers the outcome to an ApiCallback as an
 * ApiResponse carrying a string code. Callers build a task with a context, base URL, path and
 * params, adjust it with the chained setters, then call execute. execute builds a GET or form POST
 * call, enqueues it with the task itself as the callback, and registers the task with
 * HttpTaskManager under the context's hash. Transport failures are mapped in onFailure; answered
 * requests are parsed off the main thread in onResponse and handed to the listener on the main
 * thread by dispatchResult, which also unregisters the task.
 */
package app.http;

import app.api.ApiCallback;
import app.cloudflare.CfResponse;
import app.error.ErrorHandlers;
import app.log.LogUtils;
import app.monitor.RequestMonitor;
import app.network.ServerEndpoints;
import app.parser.ResponseParser;
import app.retrofit.ApiFactory;
import app.schedulers.SchedulerProvider;
import app.util.AndroidUtils;
import app.util.AnalyticsEvents;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.http.core.HttpMethods;
import com.fenrivel.hulopro.http.exception.ServerHttpException;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpTask implements Callback {

    protected HttpMethods method = HttpMethods.POST;

    /**
     * Used as the sorted query string for GET and as form fields for POST; null gives no query
     * string.
     */
    protected HashMap params;

    /**
     * Sent only with GET, and only when non-empty; POST ignores them.
     */
    protected HashMap headers;

    protected Context context;

    protected String url = "";

    protected String path;

    protected ApiCallback listener;

    protected boolean silent = false;

    protected ResponseParser parser = new ResponseParser();

    /**
     * dispatchResult counts a result as success only when its code equals successValue here.
     */
    protected ResponseKeys responseKeys = new ResponseKeys();

    protected HashMap extras;

    /**
     * Captured once from the constructor's context. HttpTaskManager keys this task by it, and
     * cancelAll matches a context by the same hashCode.
     */
    protected int contextHash;

    /**
     * When true, cancelAll cancels this task, and dispatchResult drops results meant for an
     * Activity that is no longer alive.
     */
    protected boolean enabled = true;

    /**
     * Null until execute builds a call, so cancel before execute does nothing.
     */
    protected Call call = null;

    protected long startTime;

    public HttpTask(Context ctx, String url, String path, HashMap params) {
        context = ctx;
        this.path = path;
        this.url = url;
        this.params = params;
        contextHash = ctx.hashCode();
    }


    public HttpTask setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }


    public HttpTask setParams(HashMap params) {
        this.params = params;
        return this;
    }

    public HttpTask setConverter(CfResponse converter) {
        return this;
    }

    public HttpTask setParser(ResponseParser parser) {
        this.parser = parser;
        // The new parser is handed this task's ResponseKeys, so parsing and the success check in
        // dispatchResult share one instance.
        this.parser.setResponseKeys(responseKeys);
        return this;
    }


    public HttpTask setListener(ApiCallback listener) {

        this.listener = listener;

        return this;
    }


    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * RequestMonitor sees the start before the call is built. startTime is set only after
     * enqueueing and registering, and dispatchResult measures elapsed time from it.
     */
    public void execute() {
        RequestMonitor.onStart(this);

        switch (method) {
            case GET:
                // params become the query string; headers, when set, are sent as HTTP headers.
                if (this.headers != null && this.headers.size() > 0) {
                    // Example: path "user/list" with params {b=2, a=1} requests
                    // "user/list?a=1&b=2".
                    call = ApiFactory.create(this.url)
                            .getWithHeaders(this.path + buildQueryString(this.params), this.headers);
                } else {
                    call = ApiFactory.create(this.url)
                            .getByUrl(this.path + buildQueryString(this.params));
                }
                break;
            case POST:
                // POST sends params as form fields; headers are not sent.
                call = ApiFactory.create(this.url)
                        .postForm(this.path, this.params);
                break;
            // Any other method leaves call null, so nothing is enqueued, though the task is still
            // registered.
            default:
                break;
        }
        if (call != null) {
            call.enqueue(this);
        }

        HttpTaskManager.register(this);

        startTime = System.currentTimeMillis();
        AnalyticsEvents.logVpnRequest(ServerEndpoints.getSiteUrl(), this.path, null);

    }


    protected void onPreDeliver(final ApiResponse response) {

    }


    @Override
    public void onFailure(Call call, Throwable t) {
        if (t instanceof IOException) {
            // A cancelled call arrives as an IOException with the message "Canceled". Returning
            // here skips the listener, unregistering and RequestMonitor.
            if ("Canceled".equals(t.getMessage())) {
                return;
            }
        }

        // Closed-socket failures are dropped the same way, with no callback and no unregistering.
        if (t instanceof SocketException && ("Socket closed".equals(t.getMessage()) || "Socket is closed".equals(t.getMessage()))) {
            return;
        }

        String code;

        // Code "05" marks an unresolvable host; every other failure that reaches here gets "04".
        if (t instanceof UnknownHostException) {
            code = "05";
        } else {
            code = "04";
        }

        // Without a listener nothing is delivered, but the task is still unregistered and the
        // error reported.
        if (listener != null) {

            ApiResponse response = new ApiResponse();
            response.code = code;
            response.exception = t;
            response.extras = extras;

            fillErrorInfo(response, code);

            onPreDeliver(response);

            listener.onFailure(response, t);
            listener.onFinish(response);
        }

        HttpTaskManager.unregister(this);

        RequestMonitor.onError(this, t);
    }


    /**
     * When ErrorHandlers has a handler for the exception and testMode is off, message is the
     * handler's text for this context and detail is the raw exception message. Otherwise message
     * is the raw message and detail prefixes it with the code, so "04" and "timeout" give
     * "04timeout". With no exception, both stay empty.
     */
    protected void fillErrorInfo(final ApiResponse response, String code) {

        String msg = "";
        String detail = "";
        if (response.exception != null) {
            if (ErrorHandlers.getInstance().getHandler(response.exception) != null && !SwanApplication.testMode) {
                msg = ErrorHandlers.getInstance().getHandler(response.exception).getMessage(this.context);
                detail = response.exception.getMessage();
            } else {
                msg = response.exception.getMessage();
                detail = code + response.exception.getMessage();
            }

        }
        response.message = msg;
        response.fullUrl = getFullUrl();
        response.path = path;
        // An exception with no message would leave null here, so callers get an empty string
        // instead.
        if (response.message == null) {
            response.message = "";
        }
        response.detail = detail;
    }

    @Override
    public void onResponse(Call call, final Response response) {
        // Parsing and delivery happen only when a listener is set; without one the task is only
        // unregistered.
        if (listener != null) {
            // Conversion runs on the single scheduler and delivery on the main thread, so listener
            // callbacks happen on the main thread.
            Observable.just(response)
                    .map(new Function() {
                        public ApiResponse convert(Response r) {
                            ApiResponse apiResponse = new ApiResponse();
                            apiResponse.extras = HttpTask.this.extras;
                            if (r.isSuccessful()) {
                                try {
                                    apiResponse.rawResponse = r;
                                    apiResponse.params = HttpTask.this.params;
                                    apiResponse.fullUrl = getFullUrl();
                                    apiResponse.path = HttpTask.this.path;
                                    // A thrown ServerHttpException becomes code "01", a
                                    // JSONException or JsonSyntaxException becomes "02", and any
                                    // other exception becomes "04". The more specific catches must
                                    // stay before the Exception catch.
                                    parser.parse((String) r.body(), apiResponse);
                                } catch (ServerHttpException she) {
                                    LogUtils.logExceptionMessage(she.toString());
                                    apiResponse.code = "01";
                                    apiResponse.exception = she;
                                    fillErrorInfo(apiResponse, apiResponse.code);
                                } catch (JSONException je) {
                                    LogUtils.logExceptionMessage(je.toString());
                                    apiResponse.code = "02";
                                    apiResponse.exception = je;
                                    fillErrorInfo(apiResponse, apiResponse.code);
                                } catch (JsonSyntaxException jse) {
                                    LogUtils.logExceptionMessage(jse.toString());
                                    apiResponse.code = "02";
                                    apiResponse.exception = jse;
                                    fillErrorInfo(apiResponse, apiResponse.code);
                                } catch (Exception e) {
                                    LogUtils.logExceptionMessage(e.toString());
                                    apiResponse.code = "04";
                                    apiResponse.exception = e;
                                    fillErrorInfo(apiResponse, apiResponse.code);
                                }
                            } else {
                                // A non-2xx answer gets "03#" plus the status: a 404 with message
                                // "Not Found" gives code "03#404" and exception "404:Not Found".
                                // Only this branch calls onPreDeliver before delivery.
                                apiResponse.code = "03#" + r.code();
                                apiResponse.exception = new Exception(r.code() + ":" + r.message());
                                fillErrorInfo(apiResponse, apiResponse.code);
                                onPreDeliver(apiResponse);
                            }
                            return apiResponse;
                        }

                        @Override
                        public Object apply(Object o) {
                            return convert((Response) o);
                        }
                    })
                    .subscribeOn(SchedulerProvider.getSingleScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> dispatchResult((ApiResponse) result));
        } else {
            HttpTaskManager.unregister(this);
        }
    }

    private void dispatchResult(ApiResponse result) {
        // For an enabled task whose Activity is gone, the result is dropped before unregistering,
        // so no listener callback runs and the task stays in HttpTaskManager.
        if ((context instanceof Activity) && isEnabled() && !AndroidUtils.isContextAlive(context)) {
            return;
        }
        HttpTaskManager.unregister(this);

        // A parsed result counts as success only if its code matches and no exception was recorded
        // during parsing.
        if (result.code.equals(this.responseKeys.successValue) && result.exception == null) {
            listener.onSuccess(result.data, result);
        } else {
            listener.onFailure(result, result.exception);
        }

        // RequestMonitor.onSuccess is reported for every delivered result, failures included.
        RequestMonitor.onSuccess(this, result);

        listener.onFinish(result);

        long costTime = System.currentTimeMillis() - startTime;
        AnalyticsEvents.logVpnRequestSuccess(ServerEndpoints.getSiteUrl(), this.path, costTime + "", null);

    }


    public int getContextHash() {
        return contextHash;
    }

    public String buildQueryString(HashMap params) {
        // This URL only decides the prefix: "&" when the base URL or path already contains "?",
        // otherwise "?".
        String url = this.url + File.separator + this.path;
        StringBuilder result = new StringBuilder();

        if (params == null) {
            return "";
        }
        // TreeMap sorts the keys so the query order is stable; values are inserted with
        // String.format and are not URL-encoded.
        TreeMap<String, Object> map = new TreeMap<>(params);
        if (map.size() > 0) {
            if (url.contains("?")) {
                result.append("&");
            } else {
                result.append("?");
            }
            for (String key : map.keySet()) {
                result.append(String.format("%s=%s", key, map.get(key)));
                result.append("&");
            }
            // Drops the trailing "&" left by the loop. An empty map skips this block and returns
            // "" from the empty builder.
            result = new StringBuilder().append(result.substring(0, result.length() - 1));
        }
        return result.toString();
    }


    public HttpMethods getMethod() {
        return method;
    }


    public HashMap getParams() {
        return params;
    }


    /**
     * File.separator, which is "/" on Android, joins the base URL and the path.
     */
    public String getFullUrl() {
        return this.url + File.separator + this.path + buildQueryString(this.params);
    }

    public String getPath() {
        return path;
    }


    public boolean isEnabled() {
        return enabled;
    }


}
