/*
 * Wraps one server-domain API call and turns its result into the loader's two-method
 * RemoteCallback. request() logs the attempt, then hands ApiRequests an ApiCallback. Its success
 * path casts the data to HaloServerRemote and forwards it. Its failure path forwards onFailure
 * without the error details, and onFinish does nothing.
 */
package app.remote;

import app.adconfig.ServerManager;
import app.api.ApiRequests;
import app.log.LogUtils;
import app.util.AnalyticsEvents;

import android.content.Context;

import com.fenrivel.hulopro.ui.model.HaloServerRemote;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.ApiCallback;
import app.http.ApiResponse;

public class RemoteRequest {
    private Context context;
    private List pending = new ArrayList<>();
    private AtomicBoolean running = new AtomicBoolean(false);

    public RemoteRequest(Context context) {
        this.context = context;
    }

    public void request(RemoteConfigLoader.RemoteCallback callback) {
        AnalyticsEvents.logVpnRequestRemote();
        LogUtils.logError(RemoteRequest.class.getSimpleName(), "RemoteRequest发起请求");
        ApiRequests.requestServerDomain(context, new ApiCallback() {
            @Override
            public void onSuccess(Object data, ApiResponse response) {
                // The cast assumes the API delivers a HaloServerRemote, and any other type throws
                // ClassCastException here. A null data passes through, and RemoteConfigLoader
                // ignores it.
                handleRemote((HaloServerRemote) data, response);
            }

            public void handleRemote(HaloServerRemote remote, ApiResponse response) {
                AnalyticsEvents.logVpnRequestRemoteSuccess();
                LogUtils.logError(ServerManager.class.getSimpleName(), response.message);
                if (callback != null) {
                    callback.onSuccess(remote);
                }
            }

            @Override
            public void onFailure(ApiResponse errorResponse, Throwable throwable) {
                LogUtils.logError(RemoteRequest.class.getSimpleName(), "RemoteRequest error");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinish(ApiResponse apiResponse) {

            }
        });
    }
}
