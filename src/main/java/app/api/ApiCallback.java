package app.api;

import app.http.ApiResponse;

/**
 * Listener of one HttpTask: onSuccess or onFailure with the outcome, then onFinish as the closing call.
 */
public interface ApiCallback {
    void onFinish(ApiResponse response);

    void onSuccess(Object data, ApiResponse response);

    void onFailure(ApiResponse response, Throwable throwable);
}
