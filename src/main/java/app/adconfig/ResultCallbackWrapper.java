/*
 * Wraps the caller's callback for loadAll so that results pass straight through. Each success also
 * starts a silent loadRecommend with loadType 1 and no callback, so the outcome of that second
 * load reaches no caller.
 */
package app.adconfig;

import app.adconfig.ServerManager.ResultCallback;

import com.fenrivel.hulopro.ui.model.HaloServer;

import java.util.List;

class ResultCallbackWrapper implements ResultCallback {
	final ResultCallback callback;
	final boolean showLoading;
	final boolean useCache;
	final ServerManager manager;

	ResultCallbackWrapper(ServerManager manager, ResultCallback callback, boolean showLoading, boolean useCache) {
		this.manager = manager;
		this.callback = callback;
		this.showLoading = showLoading;
		this.useCache = useCache;
	}

	@Override
	public void onSuccess(List<HaloServer> servers) {
		if (callback != null) {
			callback.onSuccess(servers);
		}

		manager.loadRecommend(3, 1, false, showLoading, useCache, null);
	}

	@Override
	public void onError(String error) {
		if (callback != null) {
			callback.onError(error);
		}
	}
}
