/*
 * Turns the server-list response into HaloServer objects and hands them to
 * ServerManager.reloadServers, which sorts, groups and reports them to callback. An empty list
 * falls back to the cached list or the remote-config result through applyFirebaseResult, and a
 * failed request falls back by loadType as the device step does. A non-empty list is saved with
 * the response body, which reloadServers also gets as the key for decrypting passwords, and the
 * stored API fail count is reset.
 */
package app.adconfig;

import app.adconfig.ServerManager.ResultCallback;
import app.util.AnalyticsEvents;
import app.util.ServerRepository;

import app.event.ServerListRefreshEvent;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerShort;

import java.util.ArrayList;
import java.util.List;

import app.log.LogUtils;

import app.prefs.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiCallback;

import app.http.ApiResponse;

class ServerListCallback implements ApiCallback {
	final int loadType;
	final ResultCallback callback;
	final boolean showLoading;
	final boolean useCache;
	final ServerManager manager;

	ServerListCallback(ServerManager manager, int loadType, boolean showLoading, boolean useCache, ResultCallback callback) {
		this.manager = manager;
		this.loadType = loadType;
		this.showLoading = showLoading;
		this.useCache = useCache;
		this.callback = callback;
	}

	@Override
	public void onFinish(ApiResponse response) {
	}

	@Override
	public void onSuccess(Object data, ApiResponse response) {
		handleServerList((List<HaloServerShort>) data, response);
	}

	@Override
	public void onFailure(ApiResponse response, Throwable throwable) {
		if (loadType == 0) {
			FirebaseServerResult cache = ServerRepository.getCachedServers();
			// In test mode the cache is ignored, so a failed first load always goes through
			// retryLoad.
			if (SwanApplication.testMode) {
				cache = null;
			}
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

		LogUtils.logError(ServerManager.class.getSimpleName(), "getServerList error");
		if (loadType != 2) AnalyticsEvents.logApiServerFail(response.detail);
	}

	public void handleServerList(List<HaloServerShort> result, ApiResponse response) {
		// A null result is treated like an empty list and takes the fallback below.
		List<HaloServerShort> servers = result != null ? result : new ArrayList<HaloServerShort>();
		LogUtils.logError(ServerManager.class.getSimpleName(), "getServerList success");
		List<HaloServer> haloServers = new ArrayList<>();
		for (HaloServerShort server : servers) {
			haloServers.add(server.parseServer());
		}
		if (loadType != 2) {
			AnalyticsEvents.logApiServerSuccess(haloServers.size());
		} else {
			AnalyticsEvents.logVpnApiSilentRequestSuccess();
		}
		if (haloServers.size() == 0) {
			FirebaseServerResult cache = ServerRepository.getCachedServers();
			// When neither list exists, applyFirebaseResult gets null and reports onError.
			if (cache == null) {
				cache = ServerRepository.getServerResult();
			}
			manager.applyFirebaseResult(cache, showLoading, useCache, callback);
		} else {
			LogUtils.logError(ServerManager.class.getSimpleName(), "保存缓存到数据库");
			ServerRepository.saveServerList(ServerRepository.cacheType, response.body, haloServers);
			// Only loadType 1 is held back while the manager is busy; every other type rebuilds
			// the list at once.
			if (loadType != 1) {
				manager.reloadServers(1, haloServers, response.body, useCache, true, callback);
			} else {
				// no silent refresh while the manager is busy in one of these states
				boolean busy = (manager.connectState == 1
						|| manager.connectState == 5
						|| manager.connectState == 6
						|| manager.connectState == 7
						|| manager.connectState == 9
						|| manager.connectState == 10);
				// States 5, 6 and 7 are the ones ServerManager reads as connecting, connected and
				// disconnecting. When busy, the list is saved but not applied, and callback is not
				// called.
				if (!busy) {
					manager.reloadServers(1, haloServers, response.body, useCache, true, callback);
					EventBus.getDefault().post(new ServerListRefreshEvent());
					LogUtils.logError(ServerManager.class.getSimpleName(), "接口静默刷新");
				} else {
					LogUtils.logError(ServerManager.class.getSimpleName(), "接口正在处理数据中，不做刷新，避免混乱");
				}
			}

			if (loadType != 2) {
				if (haloServers.size() > 0) {
					// The count is cleared both in preferences and in memory, since retryLoad
					// raises and stores both.
					new SettingsPrefs(manager.context).putInt("settings_api_fail_count", 0);
					manager.apiFailCount = 0;
				}
			}
		}
	}
}
