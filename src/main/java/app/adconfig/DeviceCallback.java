/*
 * Handles the answer to the device-info request, which is the first step of each list load that
 * ServerManager starts, and chooses the next step. A success records the server country, server
 * time and update time, then asks loadServerList for the servers and passes on mode, load type,
 * flags and callback unchanged. A failure is sorted by status code into an auth, error or blocked
 * event. Any other failure falls back by loadType: 0 uses the cache or retryLoad, 1 stays silent,
 * and any other value reports onError.
 */
package app.adconfig;

import app.adconfig.ServerManager.ResultCallback;
import app.util.AnalyticsEvents;
import app.util.ServerCountryStore;
import app.util.ServerRepository;
import app.util.StringUtil;

import android.text.TextUtils;

import app.event.AuthErrorEvent;
import app.event.BlockedInfo;
import app.event.ErrorEvent;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.HaloDeviceResult;

import app.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiCallback;

import app.http.ApiResponse;

class DeviceCallback implements ApiCallback {
	final int loadType;
	final int mode;
	final ResultCallback callback;
	final boolean showLoading;
	final boolean useCache;
	final ServerManager manager;

	DeviceCallback(ServerManager manager, int loadType, ResultCallback callback, int mode, boolean showLoading, boolean useCache) {
		this.manager = manager;
		this.loadType = loadType;
		this.callback = callback;
		this.mode = mode;
		this.showLoading = showLoading;
		this.useCache = useCache;
	}

	@Override
	public void onFinish(ApiResponse response) {
	}

	@Override
	public void onSuccess(Object data, ApiResponse response) {
		handleDeviceResult((HaloDeviceResult) data, response);
	}

	public void handleDeviceResult(HaloDeviceResult deviceResult, ApiResponse response) {
		// Empty values and the two flag values "on" and "off" leave the stored country unchanged,
		// while any other value is saved, set on the manager and sent as a user property.
		if (deviceResult != null && !TextUtils.isEmpty(deviceResult.serverCountry) && !"on".equals(deviceResult.serverCountry) && !"off".equals(deviceResult.serverCountry)) {
			ServerCountryStore.setServerCountryCode(deviceResult.serverCountry);
			ServerManager.getInstance().serverCountry = deviceResult.serverCountry;
			AnalyticsEvents.getAnalytics().setUserProperty("vpn_server_country", ServerManager.getInstance().serverCountry);
		}

		// in test mode the success can be forced down the error path
		boolean shouldIntercept = SwanApplication.testMode && manager.interceptErrors && loadType != 2;

		// loadType 2 is never intercepted, and for 0 an intercepted success goes straight to
		// retryLoad without trying the cache first.
		if (shouldIntercept) {
			LogUtils.logError(ServerManager.class.getSimpleName(), "getDevice success， 但是进行拦截走错误处理逻辑");

			if (loadType == 0) {
				manager.retryLoad(loadType, callback);
			} else if (loadType != 1) {
				if (callback != null) {
					callback.onError("");
				}
			}
			return;
		}

		LogUtils.logError(ServerManager.class.getSimpleName(), "getDevice success");
		// serverTime needs a non-null result, but lastUpdateTime is stamped either way.
		if (deviceResult != null) ServerManager.getInstance().serverTime = deviceResult.serverTime;
		ServerManager.getInstance().lastUpdateTime = System.currentTimeMillis();
		if (loadType != 2) AnalyticsEvents.logApiDeviceSuccess();

		manager.loadServerList(mode, loadType, showLoading, useCache, callback);
	}

	@Override
	public void onFailure(ApiResponse response, Throwable throwable) {
		// Only a code of the form "03#" plus a number gives a status, so "03#403" yields 403. A
		// missing prefix or an unparsable number yields 0 and falls to the loadType branches.
		int statusCode = response.code.startsWith("03#") ? StringUtil.parseIntOr(response.code.substring(3), 0) : 0;

		// The three status branches post an event instead of calling callback, so callback gets no
		// reply for them.
		if (statusCode == 401) {
			ServerManager.getInstance().authState = 100;
			EventBus.getDefault().post(new AuthErrorEvent(response.message));
		} else if (statusCode == 402) {
			EventBus.getDefault().post(new ErrorEvent(response.message));
		} else if (statusCode == 403) {
			SessionManager.getInstance().lastError = new BlockedInfo(response.message, response.body);
			EventBus.getDefault().post(SessionManager.getInstance().lastError);
		} else if (loadType == 0) {
			FirebaseServerResult cache = ServerRepository.getCachedServers();
			if (cache != null) {
				manager.applyFirebaseResult(cache, showLoading, useCache, callback);
				manager.loadRecommend(3, 1, false, showLoading, useCache, callback);
			} else {
				manager.retryLoad(loadType, callback);
			}
		} else if (loadType != 1) {
			if (callback != null) {
				callback.onError("");
			}
		}

		// The logging and, unless loadType is 2, the failure analytics run after every branch
		// above.
		LogUtils.logError(ServerManager.class.getSimpleName(), "getDevice error");
		LogUtils.logError(ServerManager.class.getSimpleName(), response.detail);
		if (loadType != 2) AnalyticsEvents.logApiDeviceFail(response.detail);
	}
}
