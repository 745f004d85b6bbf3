package app.adconfig;

import app.log.LogUtils;
import app.util.AesUtil;
import app.util.ServerRepository;

import android.content.Context;

import com.fenrivel.hulopro.ui.model.ConnectResult;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.dcc.protect.EntryPoint;

import org.strongswan.android.utils.SignUtils;

/**
 * Holds server-list and connection state shared by the callbacks in this package. Most work is
 * done by native methods reached through getInstance().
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

	static
	{
		// Runs once when the class is first loaded, before any field or method of it is used.
		EntryPoint.stub(20);
	}

	public String language = "en-GB";
	public String sessionToken = "";
	public String userId = "";
	public String appVersion = "";
	public String deviceModel = "";
	public String osVersion = "";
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

	public java.util.concurrent.atomic.AtomicBoolean isConnecting = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicBoolean isDisconnecting = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicBoolean isReconnecting = new java.util.concurrent.atomic.AtomicBoolean(false);
	public java.util.concurrent.atomic.AtomicInteger switchCount = new java.util.concurrent.atomic.AtomicInteger(0);
	public java.util.concurrent.atomic.AtomicLong bytesReceived = new java.util.concurrent.atomic.AtomicLong(0);
	public java.util.concurrent.atomic.AtomicInteger pingCount = new java.util.concurrent.atomic.AtomicInteger(0);
	public java.util.concurrent.atomic.AtomicBoolean isFirstLaunch = new java.util.concurrent.atomic.AtomicBoolean(true);
	public java.util.concurrent.atomic.AtomicLong connectStartTime = new java.util.concurrent.atomic.AtomicLong(0);

	public java.util.HashSet blockedServers = new java.util.HashSet();
	public java.util.HashSet failedServers = new java.util.HashSet();
	public HaloServer selectedServer = null;

	String cacheKey = "";
	public List<HaloServerTitle> serverList = new ArrayList<>();
	/**
	 * LinkedHashMap keeps its keys in insertion order.
	 */
	public Map<String, List<HaloServer>> serverMap = new java.util.LinkedHashMap<>();
	public HaloServer connectedServer = null;
	public HaloServerTitle currentTitle = null;
	public int connectCount = 0;
	public int reconnectCount = 0;
	public int disconnectCount = 0;
	public boolean isAutoConnect = false;
	public boolean isVip = false;
	public boolean isPending = false;
	public int maxRetry = 3;
	public long serverTime;
	public long lastUpdateTime;
	public long cacheTime;
	public int requestType;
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

	public static native ServerManager getInstance();

	private static ServerManager instance;

	private static native String getString(int index);

	/**
	 * ServerListCallback opens SettingsPrefs with this context after a non-empty load whose
	 * loadType isn't 2, so it must be set by then.
	 */
	Context context;
	native void reloadServers(int loadType, List<HaloServer> serverList, String cacheKey, boolean showLoading, boolean useCache, ResultCallback callback);
	/**
	 * Builds the "recommend" title (connectType 2) from the repository's server result. Null
	 * entries are skipped. A server whose password fails to decrypt is logged and keeps its
	 * previous decryptPassword. The title shares the result's list rather than copying it.
	 */
	private void buildRecommendTitle(Integer index) {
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

	native void retryLoad(int loadType, ResultCallback callback);
	public native void init(Context context);
	public native void loadServerList(int mode, int loadType, boolean showLoading, boolean useCache, ResultCallback callback);

	public native void loadAll(boolean showLoading, boolean useCache, ResultCallback callback);
	public native void loadRecommend(int mode, int loadType, boolean refresh, boolean showLoading, boolean useCache, ResultCallback callback);
	public native List<HaloServer> getServers();
	public native long getCacheAge();
	public native boolean hasCache();
	public native boolean isRetrying();
	public native HaloServer getSelectedServer();
	public native void loadCachedServers(ResultCallback callback);
	public native String getConnectToken();
	public native void applyFirebaseResult(FirebaseServerResult result, boolean showLoading, boolean useCache, ResultCallback callback);
	public native boolean canConnect();
	public native boolean canDisconnect();
	public native boolean isSwitching();
	public native boolean isUpdating();
	public native boolean isBlocked(HaloServer server, int timeout);
	public native void blockServer(HaloServer server);
	public native void selectTitle(HaloServerTitle title);
	public native void reset();

	public native void updateTitle(HaloServerTitle title, boolean isDefault);
}
