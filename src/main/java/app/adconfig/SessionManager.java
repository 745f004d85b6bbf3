/*
 * Keeps session data shared across the app: the best IPs with the time each was last used, a
 * host-to-response map, country sets copied from AdConfigManager, the last blocked info and an
 * activity timestamp. refresh reloads the IPs, the country sets and the stored subscription info,
 * and ServerManager.init calls it at startup. The IP map is stored under "best_cf_ip" as
 * comma-separated "ip-timestamp" entries. Both loading and saving drop entries older than 24
 * hours, or about an hour in test mode.
 */
package app.adconfig;

import android.net.Uri;
import android.text.TextUtils;

import app.log.LogUtils;
import app.util.DateUtil;
import app.prefs.SubscriptionPrefs;

import app.event.BlockedInfo;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.SubscriptionInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.cloudflare.CfResponse;

import app.storage.PrefsWriter;

public class SessionManager {

	public static String TAG = SessionManager.class.getSimpleName();
	private static SessionManager instance;
	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}
	public Set connectedIps = Collections.synchronizedSet(new LinkedHashSet());
	public String currentIp = "";
	public HashMap ipTimestamps = new HashMap();
	public String domainSource = "local";
	public HashMap hostMap = new HashMap();
	/**
	 * Looks up the URL's host in hostMap; an unmapped host returns null.
	 */
	public CfResponse resolveHost(String url) {
		String host = Uri.parse(url).getHost();
		if (hostMap.containsKey(host)) {
			return (CfResponse) hostMap.get(host);
		}
		return null;
	}
	public void refresh() {
		loadBestIps();
		targetCountries = AdConfigManager.getInstance().getTargetCountries();
		localCountries = AdConfigManager.getInstance().getLocalCountries();
		vpnConnectedCountries = AdConfigManager.getInstance().getVpnConnectedAdCountries();
		SubscriptionPrefs subPrefs = new SubscriptionPrefs(SwanApplication.getAppContext());
		subPrefs.loadSubscriptionInfo();
	}
	public SubscriptionInfo subscriptionInfo;
	public AtomicBoolean isValid = new AtomicBoolean(true);
	public AtomicBoolean isReady = new AtomicBoolean(true);
	public AtomicLong lastActiveTime = new AtomicLong(0);
	/**
	 * Set by DeviceCallback when the device request fails with status 403, just before it posts
	 * the same object as an event.
	 */
	public BlockedInfo lastError = null;
	public AtomicInteger retryCounter = new AtomicInteger(0);
	public Set targetCountries = new HashSet();
	public Set localCountries = new HashSet();
	public Set vpnConnectedCountries = new HashSet();
	public boolean isExpired() {
		long elapsed = System.currentTimeMillis() - lastActiveTime.get();
		// A zero timestamp means no activity was recorded and never counts as expired. Otherwise
		// the interval is in seconds, so with an interval of 30, a gap of 40000 ms exceeds 30000
		// and returns true.
		return lastActiveTime.get() != 0 && elapsed > (AdConfigManager.getInstance().getActiveIntervalTarget() * 1000L);
	}
	// stored as "ip-timestamp," entries; stale ones are dropped on load
	public void loadBestIps() {
		// The map is cleared first, so an empty stored value leaves no IPs at all.
		SessionManager.getInstance().ipTimestamps.clear();
		SubscriptionPrefs subscriptionPrefs = new SubscriptionPrefs(SwanApplication.getInstance());
		String value = subscriptionPrefs.getString("best_cf_ip");
		if (!TextUtils.isEmpty(value)) {
			HashMap newValue = new HashMap();
			for (String str : value.split(",")) {
				try {
					if (!TextUtils.isEmpty(str)) {
						String[] split = str.split("-");
						// Entries that don't split into exactly one IP and one time are skipped. A
						// time that is not a number throws and is logged, which skips only that
						// entry.
						if (split.length == 2) {
							String ip = split[0];
							String time = split[1];
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(Long.parseLong(time));
							int hoursBetween = DateUtil.hoursBetween(calendar.getTime(), Calendar.getInstance().getTime());
							// Age is counted by DateUtil.hoursBetween: up to 1 hour is kept in
							// test mode, up to 24 hours otherwise.
							if (SwanApplication.testMode) {
								if (hoursBetween <= 1) {
									newValue.put(ip, Long.parseLong(time));
								}
							} else if (hoursBetween <= 24) {
								newValue.put(ip, Long.parseLong(time));
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logThrowable(e);
				}
			}
			// The map is replaced, not merged, so only the entries that passed the age check
			// remain.
			SessionManager.getInstance().ipTimestamps = newValue;
		}
	}
	public void resetActiveTime() {
		lastActiveTime.set(0);
	}
	public void saveCurrentIp() {
		String ip = SessionManager.getInstance().currentIp;
		if (TextUtils.isEmpty(ip)) return;
		// Stamping the present time overwrites any earlier time for this IP before the whole map
		// is saved.
		SessionManager.getInstance().ipTimestamps.put(ip, System.currentTimeMillis());
		persistBestIps();
	}
	public void persistBestIps() {
		PrefsWriter subscriptionPrefs = new SubscriptionPrefs(SwanApplication.getInstance());
		// Removing through the iterator lets stale entries be dropped during the loop without a
		// ConcurrentModificationException.
		Iterator iterator = ipTimestamps.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String ip = (String) entry.getKey();
			if (ipTimestamps.get(ip) == null) {
				iterator.remove();
			} else {
				long timestamp = (Long) ipTimestamps.get(ip);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timestamp);
				int hoursBetween = DateUtil.hoursBetween(calendar.getTime(), Calendar.getInstance().getTime());
				if (hoursBetween > 24) {
					iterator.remove();
				} else if (SwanApplication.testMode && hoursBetween >= 1) {
					iterator.remove();
				}
			}
		}
		// Each kept entry is written as IP, dash, timestamp and comma, which is the format
		// loadBestIps parses; the trailing comma yields no entry there.
		StringBuffer buffer = new StringBuffer();
		for (String ip : (Set<String>) ipTimestamps.keySet()) {
			buffer.append(ip + "-" + ipTimestamps.get(ip) + ",");
		}
		LogUtils.logError(TAG, "存放ip：" + buffer.toString());
		subscriptionPrefs.putString("best_cf_ip", buffer.toString());
	}
	public void markActive() {
		lastActiveTime.set(System.currentTimeMillis());
	}
}
