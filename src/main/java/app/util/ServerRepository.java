/*
 * Supplies the server list and stores caches and connection records in the app database.
 * getServerResult picks a fixed server config from AdConfigManager by country, or falls back to
 * bundled asset JSON, and expands each short entry into a full server. Cached lists are read with
 * an age limit and written asynchronously on the IO scheduler, keeping one row per key and one
 * record per server address.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import app.adconfig.AdConfigManager;
import app.adconfig.ServerManager;
import app.log.LogUtils;
import app.schedulers.SchedulerProvider;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.db.AppDatabase;
import com.fenrivel.hulopro.db.model.CacheBean;
import com.fenrivel.hulopro.db.model.ServerRecordBean;
import com.fenrivel.hulopro.ui.model.FirebaseServerResult;
import com.fenrivel.hulopro.ui.model.FirebaseShortServerResult;
import com.fenrivel.hulopro.ui.model.HaloServer;
import com.fenrivel.hulopro.ui.model.HaloServerShort;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public abstract class ServerRepository {

  public static String cacheType = "server";

  /**
   * Asks the record DAO's queryFastest for twice n rows. For example, n = 5 requests 10 rows.
   */
  public static List getRecentShortRecords(int n) {
    return AppDatabase.getInstance(
        SwanApplication.getAppContext()).recordDao().queryFastest(n * 2);
  }

  public static List getRecentRecords(int n) {
    return AppDatabase.getInstance(SwanApplication.getAppContext()).recordDao()
        .querySlowest(n * 2);
  }

  /**
   * 获取服务器列表
   */
  public static FirebaseServerResult getServerResult() {
    String fixServerString;
    String vlCacheCountry = AdConfigManager.getInstance().getVlCacheCountry();
    // Uses the alternate fixed config when the current country appears in the VL cache-country
    // value, and the normal one otherwise.
    if (vlCacheCountry.contains(ServerManager.getInstance().getCountry())) {
      fixServerString = AdConfigManager.getInstance().getFixCacheVl();
    } else {
      fixServerString = AdConfigManager.getInstance().getFixCache();
    }

    FirebaseShortServerResult shortResult = new FirebaseShortServerResult();
    FirebaseServerResult cacheResult = new FirebaseServerResult();

    int openFixCache = 0;
    // An empty config keeps the blank result, so the bundled-asset fallback below takes over.
    if (!TextUtils.isEmpty(fixServerString)) {
      shortResult = (FirebaseShortServerResult) JsonUtils.fromJson(fixServerString, FirebaseShortServerResult.class);
    }
    if (shortResult.shortHaloServer == null || shortResult.shortHaloServer.size() == 0) {
      // Outside test mode, any country other than IR or TM gets the ik asset, marked 1. Test mode,
      // IR and TM get the vl asset, marked 2.
      if (!SwanApplication.testMode && !"IR"
          .equals(ServerManager.getInstance().getCountry()) && !"TM"
          .equals(ServerManager.getInstance().getCountry())) {
        //ik
        openFixCache = 1;
        CacheBean bean = buildIkCache();
        shortResult.clientKey = bean.cacheGroup;
        shortResult.shortHaloServer = JsonUtils.fromJsonList(bean.cacheValue, HaloServerShort.class);
      } else {
        //vl
        openFixCache = 2;
        CacheBean bean = buildVlCache();
        shortResult.clientKey = bean.cacheGroup;
        shortResult.shortHaloServer = JsonUtils.fromJsonList(bean.cacheValue, HaloServerShort.class);
      }
    }

    cacheResult.clientKey = shortResult.clientKey;
    cacheResult.updateTime = shortResult.updateTime;
    // If no short list exists, haloServers is left unset and callers receive a result without
    // servers.
    if (shortResult.shortHaloServer != null) {
      List<HaloServer> servers = new ArrayList<>();
      for (HaloServerShort haloServerShort : shortResult.shortHaloServer) {
        final HaloServer haloServer = haloServerShort.parseServer();
        // The 1 or 2 marker is stamped only on servers built from bundled assets. Servers from the
        // remote config keep whatever parseServer set.
        if (openFixCache > 0) {
          haloServer.openFixCache = openFixCache;
        }
        servers.add(haloServer);
      }
      cacheResult.haloServers = servers;
    }
    return cacheResult;

  }

  private static CacheBean buildIkCache() {
    String ik_cache = AssetUtil.readText(SwanApplication.getAppContext(), "ik_cache.json");
    String key_cache = AssetUtil.readText(SwanApplication.getAppContext(), "key_cache.json");
    CacheBean bean = new CacheBean();
    bean.cacheValue = ik_cache;
    bean.cacheGroup = key_cache;
    // Backdated by 2,592,000,000 ms, which is 30 days. The bean is only returned here, not saved.
    bean.timestamp = System.currentTimeMillis() - 2592000000L;
    bean.cacheKey = cacheType;
    return bean;
  }

  private static CacheBean buildVlCache() {
    String vl_cache = AssetUtil.readText(SwanApplication.getAppContext(), "vl_cache.json");
    String key_cache = AssetUtil.readText(SwanApplication.getAppContext(), "key_cache.json");
    CacheBean bean = new CacheBean();
    bean.cacheValue = vl_cache;
    bean.cacheGroup = key_cache;
    bean.timestamp = System.currentTimeMillis() - 2592000000L;
    bean.cacheKey = cacheType;
    return bean;
  }

  public static FirebaseServerResult getCachedServers() {
    return getCachedServersWithin(DateUtils.WEEK_IN_MILLIS);
  }

  /**
   * Only the first row of type "server" is checked. The method returns null when there is no row,
   * when the row is older than maxAgeMillis, or when its value is empty. For example, with the
   * one-week limit of 604,800,000 ms, a row saved 8 days ago gives null.
   */
  public static FirebaseServerResult getCachedServersWithin(long maxAgeMillis) {
    List<CacheBean> beans = AppDatabase.getInstance(SwanApplication.getAppContext()).cacheDao()
        .queryByType(cacheType);
    if (beans == null || beans.size() <= 0) {
      return null;
    } else if ((System.currentTimeMillis() - beans.get(0).timestamp) > maxAgeMillis) {
      return null;
    }
    CacheBean bean = beans.get(0);
    if (bean == null || TextUtils.isEmpty(bean.cacheValue)) {
      return null;
    }
    FirebaseServerResult result = new FirebaseServerResult();
    result.clientKey = bean.cacheGroup;
    result.haloServers = JsonUtils.fromJsonList(bean.cacheValue, HaloServer.class);
    return result;
  }

  /**
   * Deletes, then inserts, so there is at most one row per key. If the insert fails after the
   * delete, the key has no row, and the error is only logged.
   */
  private static void saveCacheEntry(String key, String clientKey, String jsonValue) {
    try {
      AppDatabase.getInstance(SwanApplication.getAppContext()).cacheDao().deleteByType(key);
      CacheBean bean = new CacheBean();
      bean.cacheKey = key;
      bean.cacheValue = jsonValue;
      bean.cacheGroup = clientKey;
      bean.timestamp = System.currentTimeMillis();
      AppDatabase.getInstance(SwanApplication.getAppContext()).cacheDao().insert(bean);
    } catch (Exception e) {
      LogUtils.logExceptionMessage(e.toString());
    }

  }

  private static void saveServerRecord(String serverAddress,
      long startTime,
      long endTime,
      Integer updateTime) {
    try {
      // The previous record for this address is removed first, so each server address keeps one
      // record.
      AppDatabase.getInstance(SwanApplication.getAppContext()).recordDao()
          .deleteByServerIp(serverAddress);
      ServerRecordBean record = new ServerRecordBean();
      record.serverAddress = serverAddress;
      record.startTime = startTime;
      record.endTime = endTime;
      AppDatabase.getInstance(SwanApplication.getAppContext()).recordDao().insert(record);

    } catch (Exception e) {
      LogUtils.logExceptionMessage(e.toString());
    }
  }

  /**
   * 异步保存缓存
   */
  public static void saveCacheAsync(String key, String clientKey, String jsonValue) {
    // Fire-and-forget: the write runs on the IO scheduler and the caller is not told when it
    // finishes. Errors are caught inside saveCacheEntry, not by the subscriber.
    Observable.just(jsonValue).doOnNext((item) -> {
      saveCacheEntry(key, clientKey, item);
    }).subscribeOn(SchedulerProvider.getIoScheduler()).subscribe();
  }

  /**
   * 保存服务器列表缓存
   */
  public static void saveServerList(String key, String clientKey, List<?> servers) {
    // Serialization happens on the calling thread, and only the database write is deferred.
    String json = JsonUtils.toJson(servers);
    saveCacheAsync(key, clientKey, json);
  }

  /**
   * 异步保存记录
   */
  public static void saveRecordAsync(String serverAddress, long startTime, long endTime) {
    // The emitted 0 only starts the chain and is passed through as updateTime.
    Observable.just(0).doOnNext((item) -> {
      saveServerRecord(serverAddress, startTime, endTime, item);
    }).subscribeOn(SchedulerProvider.getIoScheduler()).subscribe();
  }

}
