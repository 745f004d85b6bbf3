package app.adconfig;

import app.account.AccountUtils;
import app.api.ApiRequests;
import app.log.LogUtils;
import app.prefs.SettingsPrefs;
import app.remote.RemoteConfigLoader;
import app.util.AesUtil;
import app.util.AnalyticsEvents;
import app.util.AndroidUtils;
import app.util.ServerCountryStore;
import app.util.ServerPinger;
import app.util.ServerRepository;

import android.content.Context;
import android.text.TextUtils;

import com.fenrivel.hulopro.ui.model.ConnectResult;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerRemote;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;
import com.fenrivel.hulopro.ui.model.PingResult;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.SignUtils;

/**
 * Holds server-list and connection state shared by the callbacks in this package, reached
 * through getInstance().
 */
public class ServerManager {
	/**
	 * Result of a server load. Callbacks in this package call onError with an empty string, so the
	 * text can't be relied on as a message.
	 */
	public interface ResultCallback {
		void onSuccess(List<HaloServer> servers);
		void onError(String error);
	}

	private ServerManager() {
	}

	public String language = "en-GB";
	public String androidId = "";
	public String versionName = "";
	public String versionCode = "";
	public String simCountry = "";
	public String localeCountry = "";
	public String serverCountry = "";
	/**
	 * Starts at 1, which is one of the states in which ServerListCallback skips a silent refresh.
	 * A loadType 1 result only reloads the list after this value changes.
	 */
	public int connectState = 1;
	/**
	 * DeviceCallback sets this to 100 when the device call returns HTTP 401.
	 */
	public int authState = 1;

	/**
	 * Set while a full-screen ad is up; isConnecting() is the VPN state instead.
	 */
	public java.util.concurrent.atomic.AtomicBoolean isAdShowing = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicBoolean isDisconnecting = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicBoolean isReconnecting = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicInteger switchCount = new java.util.concurrent.atomic.AtomicInteger(0);
	public java.util.concurrent.atomic.AtomicLong adWaitStartTime = new java.util.concurrent.atomic.AtomicLong(0);
	public java.util.concurrent.atomic.AtomicInteger pingCount = new java.util.concurrent.atomic.AtomicInteger(0);
	public java.util.concurrent.atomic.AtomicBoolean isFirstLaunch = new java.util.concurrent.atomic.AtomicBoolean(true);
	/** Billing's name for isFirstLaunch: the same flag. */
	public java.util.concurrent.atomic.AtomicBoolean firstLaunch = isFirstLaunch;
	public java.util.concurrent.atomic.AtomicLong connectStartTime = new java.util.concurrent.atomic.AtomicLong(0);

	/** Domains that answered a ping; the ping pool writes it from many threads. */
	public java.util.Set reachableServers = java.util.Collections.synchronizedSet(new java.util.HashSet());
	public java.util.HashSet failedServers = new java.util.HashSet();
	public HaloServer selectedServer = null;

	String cacheKey = "";
	public List<HaloServer> serverList = new ArrayList<>();
	/**
	 * Groups keyed by HaloServerTitle.getKey(). LinkedHashMap keeps its keys in insertion order.
	 */
	public Map<String, HaloServerTitle> serverMap = new java.util.LinkedHashMap<>();
	public HaloServer connectedServer = null;
	public HaloServerTitle currentTitle = null;
	public int connectCount = 0;
	public int reconnectCount = 0;
	public int selectMode = 0;
	public boolean isAutoConnect = false;
	public boolean isVip = false;
	public boolean isPending = false;
	public int maxRetry = 3;
	public long serverTime;
	public long lastUpdateTime;
	public long cacheTime;
	/** Where the list came from: 1 server, 2 remote config, 3 bundled fix cache, 4 server cache. */
	public int listSource;
	public int retryCount;
	public boolean isUsingFirebase = false;
	public int apiFailCount = 0;
	public String clientVersion;
	public String clientId;
	public float refreshInterval;
	public boolean interceptErrors = false;
	public boolean enableLog = true;
	public boolean shouldRefresh = true;
	public boolean isSupported = true;
	public boolean useCache = true;
	public boolean showAds = true;
	public boolean isEnabled = true;
	public ConnectResult connectResult;
	public java.util.concurrent.atomic.AtomicBoolean isLoading = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.Set pendingKeys = new java.util.HashSet();
	public String lastError = "";

	public HaloServerTitle recommendTitle = null;

	public static synchronized ServerManager getInstance() {
		if (instance == null) {
			instance = new ServerManager();
		}
		return instance;
	}

	private static ServerManager instance;

	/**
	 * The string table is hidden in the protected build and is not reproduced here.
	 */
	private static String getString(int index) {
		return null;
	}

	/**
	 * ServerListCallback opens SettingsPrefs with this context after a non-empty load whose
	 * loadType isn't 2, so it must be set by then.
	 */
	Context context;
	/**
	 * Decrypts the passwords with the list's key, sorts the servers by weight and rebuilds
	 * serverList and the groups in serverMap. listSource is the origin (see the listSource field).
	 */
	synchronized void reloadServers(int listSource, List<HaloServer> serverList, String cacheKey, boolean showLoading, boolean useCache, ResultCallback callback) {
		this.cacheKey = cacheKey;
		String clientKey = SignUtils.getDData(cacheKey);
		List<HaloServer> servers = new ArrayList<>();
		for (HaloServer server : serverList) {
			if (server == null)
				continue;
			try {
				server.decryptPassword = AesUtil.decryptAes(server.password, clientKey);
			} catch (Exception e) {
				LogUtils.logThrowable(e);
			}
			servers.add(server);
		}
		Collections.sort(servers, new ServerComparator(this));

		Map<String, HaloServerTitle> groups = new java.util.LinkedHashMap<>();
		for (HaloServer server : servers) {
			HaloServerTitle title = new HaloServerTitle();
			title.serverCountry = server.serverCountry;
			title.serverCountryCode = server.serverCountryCode;
			title.serverCity = server.serverCity;
			title.serverType = server.serverType;
			HaloServerTitle group = groups.get(title.getKey());
			if (group == null) {
				group = title;
				group.haloServers = new ArrayList<>();
				groups.put(group.getKey(), group);
			}
			group.haloServers.add(server);
		}
		this.serverList = servers;
		this.serverMap = groups;

		// the user's choices point into the new lists
		if (currentTitle != null && currentTitle.connectType == 1) {
			currentTitle = groups.get(currentTitle.getKey());
			if (currentTitle == null && selectMode == 1 && connectedServer == null) {
				selectMode = 0;
			}
		}
		if (connectedServer != null && servers.indexOf(connectedServer) >= 0) {
			connectedServer = servers.get(servers.indexOf(connectedServer));
		}

		this.listSource = listSource;
		lastUpdateTime = System.currentTimeMillis();
		retryCount = 0;
		isLoading.set(false);
		AnalyticsEvents.logApiDataFinish(listSource);
		if (callback != null) {
			if (servers.isEmpty()) {
				callback.onError("");
			} else {
				callback.onSuccess(servers);
			}
		}
	}

	/**
	 * Builds the "recommend" title (connectType 2) from the repository's server result. Null
	 * entries are skipped. A server whose password fails to decrypt is logged and keeps its
	 * previous decryptPassword. The title shares the result's list rather than copying it.
	 */
	private void buildRecommendTitle(Integer mode) {
		FirebaseServerResult result = ServerRepository.getServerResult();
		String clientKey = SignUtils.getDData(result.clientKey);
		for (HaloServer server : result.haloServers) {
			if (server == null)
				continue;
			try {
				server.decryptPassword = AesUtil.decryptAes(server.password, clientKey);
			} catch (Exception e) {
				LogUtils.logThrowable(e);
			}
		}
		HaloServerTitle title = new HaloServerTitle();
		recommendTitle = title;
		title.serverCountry = "recommend";
		title.connectType = 2;
		title.haloServers = result.haloServers;
	}

	/**
	 * After a failed load: asks the remote-config backend for fresh hosts and loads again, up to
	 * maxRetry times; after that, or when the remote config fails too, the bundled list is used.
	 */
	void retryLoad(final int loadType, final ResultCallback callback) {
		apiFailCount++;
		new SettingsPrefs(context).putInt("settings_api_fail_count", apiFailCount);
		retryCount++;
		if (retryCount > maxRetry) {
			applyFinalCache(callback);
			return;
		}
		new RemoteConfigLoader(context, new RemoteConfigLoader.RemoteCallback() {
			@Override
			public void onSuccess(HaloServerRemote remote) {
				AdConfigManager.getInstance().refreshAll();
				ApiRequests.requestDeviceInfo(context, new DeviceCallback(ServerManager.this, loadType, callback, 0, false, true));
			}

			@Override
			public void onFailure() {
				applyFinalCache(callback);
			}
		}).request();
	}

	private void applyFinalCache(ResultCallback callback) {
		AnalyticsEvents.logApiFinalCache();
		applyFirebaseResult(ServerRepository.getServerResult(), false, true, callback);
	}

	/**
	 * Must run (from the Application) before any load: keeps the application context and reads
	 * the device values the requests send.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		MMKV.initialize(this.context);
		androidId = AndroidUtils.getAndroidId(this.context);
		versionName = AndroidUtils.getVersionName(this.context);
		versionCode = "" + AndroidUtils.getVersionCode(this.context);
		simCountry = AndroidUtils.getSimCountry(this.context);
		localeCountry = AndroidUtils.getCountryCode();
		serverCountry = ServerCountryStore.getServerCountryCode();
		apiFailCount = new SettingsPrefs(this.context).getInt("settings_api_fail_count");
		AccountUtils.restoreAccount(this.context);
		SessionManager.getInstance().refresh();
		AnalyticsEvents.setUserProperties();
		AnalyticsEvents.logVpnAppLaunch();
	}

	public void loadServerList(int mode, int loadType, boolean showLoading, boolean useCache, ResultCallback callback) {
		if (loadType == 2) {
			AnalyticsEvents.logVpnApiSilentRequest();
		} else {
			AnalyticsEvents.logApiServerRequest();
		}
		isLoading.set(true);
		ApiRequests.requestShortServer(context, null, "IK3,VL,VL-X", null, new ServerListCallback(this, loadType, showLoading, useCache, callback));
	}

	/**
	 * First load: device call, then the server list; a success also starts the recommend load.
	 */
	public void loadAll(boolean showLoading, boolean useCache, ResultCallback callback) {
		AnalyticsEvents.logApiFirstRequest();
		AnalyticsEvents.logApiDeviceRequest();
		ApiRequests.requestDeviceInfo(context, new DeviceCallback(this, 0, new ResultCallbackWrapper(this, callback, showLoading, useCache), 0, showLoading, useCache));
	}

	/**
	 * Rebuilds the recommend title, then reloads the list (device call, then servers); loadType 1
	 * is a silent refresh. With refresh set, the remote-config list is applied instead.
	 */
	public void loadRecommend(int mode, int loadType, boolean refresh, boolean showLoading, boolean useCache, ResultCallback callback) {
		buildRecommendTitle(mode);
		if (refresh) {
			applyFirebaseResult(ServerRepository.getServerResult(), showLoading, useCache, callback);
			return;
		}
		if (loadType != 2) AnalyticsEvents.logApiDeviceRequest();
		ApiRequests.requestDeviceInfo(context, new DeviceCallback(this, loadType, callback, mode, showLoading, useCache));
	}

	public List<HaloServer> getServers() {
		return serverList;
	}

	public long getCacheAge() {
		return System.currentTimeMillis() - lastUpdateTime;
	}

	public boolean hasCache() {
		return ServerRepository.getCachedServers() != null;
	}

	public boolean isRetrying() {
		return retryCount > 0;
	}

	/**
	 * The server to connect to, by selection mode (selectMode): 1 the picked server or the
	 * best of the picked group, 2 the best of the recommend group, otherwise the smart pick.
	 */
	public HaloServer getSelectedServer() {
		if (selectMode == 1) {
			if (connectedServer != null)
				return connectedServer;
			if (currentTitle != null)
				return bestServer(currentTitle.haloServers);
		} else if (selectMode == 2 && recommendTitle != null) {
			return bestServer(recommendTitle.haloServers);
		}
		return smartServer();
	}

	private HaloServer bestServer(List<HaloServer> servers) {
		if (servers == null)
			return null;
		List<HaloServer> sorted = new ArrayList<>(servers);
		Collections.sort(sorted, new ServerComparator(this));
		for (HaloServer server : sorted) {
			if (server != null && !isBlocked(server, 0))
				return server;
		}
		return null;
	}

	/**
	 * Pings every server and returns the best-weighted one that answered, or null when none did.
	 */
	private HaloServer smartServer() {
		List<HaloServer> servers = new ArrayList<>(serverList);
		PingResult result = ServerPinger.pingAllServers(servers, null);
		List<HaloServer> answered = new ArrayList<>(result.pingSuccessList);
		AnalyticsEvents.logApiPingFinish(servers.size(), answered.size(), servers.size() - answered.size());
		pingCount.incrementAndGet();
		AnalyticsEvents.logVpnPingFinal();
		HaloServer best = bestServer(answered);
		if (best != null)
			AnalyticsEvents.logVpnPingFinalSuccess();
		return best;
	}

	public void loadCachedServers(ResultCallback callback) {
		FirebaseServerResult cache = ServerRepository.getCachedServers();
		if (cache != null) {
			applyFirebaseResult(cache, false, true, callback);
		} else if (callback != null) {
			callback.onError("");
		}
	}

	public String getConnectToken() {
		return androidId;
	}

	/**
	 * Uses a list that did not come from the server call: the remote-config or bundled list, or
	 * the saved cache.
	 */
	public void applyFirebaseResult(FirebaseServerResult result, boolean showLoading, boolean useCache, ResultCallback callback) {
		if (result == null || result.haloServers == null) {
			isLoading.set(false);
			if (callback != null)
				callback.onError("");
			return;
		}
		int source = result.serverListSource;
		if (source == 0) {
			boolean fix = !result.haloServers.isEmpty() && result.haloServers.get(0) != null && result.haloServers.get(0).openFixCache > 0;
			source = fix ? 3 : (result.updateTime != null ? 2 : 4);
		}
		cacheKey = result.clientKey;
		AnalyticsEvents.logApiFirebaseCache();
		reloadServers(source, result.haloServers, result.clientKey, showLoading, useCache, callback);
	}

	public boolean canConnect() {
		return !serverList.isEmpty() && connectState != 5 && connectState != 7;
	}

	public boolean canDisconnect() {
		return connectState == 5 || connectState == 6;
	}

	/** The server screens open only with a list and while no connect or disconnect runs. */
	public boolean canSelectServer() {
		return canConnect();
	}

	public boolean isSwitching() {
		return isReconnecting.get();
	}

	public boolean isUpdating() {
		return isLoading.get();
	}

	public boolean isBlocked(HaloServer server, int timeout) {
		return server != null && failedServers.contains(server.serverDomain);
	}

	/** Keeps a server that failed to connect out of later picks. */
	public void blockServer(HaloServer server) {
		if (server != null)
			failedServers.add(server.serverDomain);
	}

	/**
	 * Picks a group: the recommend group (connectType 2) gives mode 2, a country group mode 1.
	 */
	public void setSelectedServerGroup(HaloServerTitle title) {
		currentTitle = title;
		connectedServer = null;
		if (title == null) {
			selectMode = 0;
		} else if (title.connectType == 2) {
			selectMode = 2;
		} else if (title.connectType == 1) {
			selectMode = 1;
		} else {
			selectMode = 0;
		}
	}

	/** Picks one server; the smart entry (id 0) goes back to the smart pick. */
	public void setSelectedServer(HaloServer server) {
		connectedServer = server;
		selectMode = server != null && server.id > 0 ? 1 : 0;
	}

	public void reset() {
		connectedServer = null;
		currentTitle = null;
		selectMode = 0;
		retryCount = 0;
		failedServers.clear();
		reachableServers.clear();
	}

	public void updateTitle(HaloServerTitle title, boolean isDefault) {
		serverMap.put(title.getKey(), title);
		if (isDefault)
			setSelectedServerGroup(title);
	}

	// ---- subscription: the stored product id (lastError) is the one truth ----

	public boolean isVip() {
		return !TextUtils.isEmpty(lastError);
	}

	public boolean isVipUser() {
		return isVip();
	}

	public boolean isPremium() {
		return isVip();
	}

	public boolean isAdFree() {
		return isVip();
	}

	// ---- country ----

	/** The SIM country, else the locale's country. */
	public String getCountry() {
		return !TextUtils.isEmpty(simCountry) ? simCountry : localeCountry;
	}

	/** Target countries (remote g_country, or the built-in list). */
	public boolean isTargetCountry() {
		return SessionManager.getInstance().targetCountries.contains(getCountry());
	}

	/** Local (domestic) countries: remote n_country. */
	public boolean isLocalCountry() {
		return SessionManager.getInstance().localCountries.contains(getCountry());
	}

	/** Countries that get VPN ads once connected: remote t_country / vpn_connected_ad_country. */
	public boolean isVpnConnectedCountry() {
		return SessionManager.getInstance().vpnConnectedCountries.contains(getCountry());
	}

	/** Countries served by the VL cache, whose network state is not waited for. */
	public boolean isIgnoreNetworkCountry() {
		String country = getCountry();
		return !TextUtils.isEmpty(country) && AdConfigManager.getInstance().getVlCacheCountry().contains(country);
	}

	/** Countries listed in vpn_ad_country get the rewarded unit. */
	public boolean isRewardEnabled() {
		String country = getCountry();
		return !TextUtils.isEmpty(country) && AdConfigManager.getInstance().getVpnAdCountry().contains(country);
	}

	public boolean isRewardAvailable() {
		return isRewardEnabled() && !isVip();
	}

	public boolean isRewardRequired() {
		return isRewardAvailable() && !isVpnConnected();
	}

	// ---- VPN state ----

	/** The app's VPN service (strongSwan or v2ray) is running. */
	public boolean isVpnConnected() {
		return VpnStateService.swVpnServiceRunning.get() || VpnStateService.rayVpnServiceRunning.get();
	}

	public boolean isVpnEnabled() {
		return connectState == 6;
	}

	public boolean isConnecting() {
		return connectState == 5;
	}

	public boolean isDisconnecting() {
		return connectState == 7;
	}
}
