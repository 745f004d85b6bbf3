/*
 * Reads remote settings, mostly from Firebase Remote Config and partly from RemoteConfigLoader,
 * fills in defaults and lower bounds, and pushes the results into the static ServerEndpoints
 * fields and into per-network ad lists held by one lazily created shared instance. refreshAll runs
 * the steps in a fixed order: base URLs first, then the day-cycle host choice that can overwrite
 * siteUrl, then the ad lists, then the DNS-over-HTTPS endpoint. updateAdConfig compares digests of
 * the remote ad-unit strings with copies saved in SettingsPrefs, and it rebuilds a network's list
 * only when they differ or that list is still empty. The other getters read their values on each
 * call and keep no state.
 */
package app.adconfig;

import app.util.ConfigDigest;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenrivel.hulopro.SwanApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ad.AdBaseView;
import app.log.LogUtils;
import app.network.ServerEndpoints;
import app.prefs.SettingsPrefs;
import app.remote.RemoteConfigLoader;
import app.storage.PrefsWriter;
import ads.admob.AdHolder;
import ads.ironsource.IronSourceAd;
import ads.max.MaxAdItem;
import app.ads2.UnityAdItem;

public class AdConfigManager {

    private static AdConfigManager instance;

    /**
     * Creates the instance on the first call; every later caller gets the same object, so all of
     * them share the ad lists below.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    private AdConfigManager() { }

    public int maxCount = 10;

    /**
     * Filled by updateAdConfig with interstitial, native and app-open entries in that order. The
     * field is reassigned to a new list rather than cleared, so a reference taken earlier keeps
     * the older entries.
     */
    public List admobAds = new ArrayList<>();

    public List maxAds = new ArrayList<>();

    public List unityAds = new ArrayList<>();

    public List ironSourceAds = new ArrayList<>();

    public List pendingAds = new ArrayList<>();

    public List queuedAds = new ArrayList<>();

    public void applyAdConfig() {
        ads.AdManager.getInstance().applyConfig();
    }

    /**
     * 刷新所有配置
     */
    public void refreshAll() {
        // Order matters: updateServerUrls sets siteUrl from server_host_url, and updateDnsHosts
        // may then overwrite it with the cycle-selected host. Swapping the two would let the plain
        // URL win.
        updateServerUrls();
        updateDnsHosts();
        updateAdConfig();
        updateDnsSettings();
    }

    /**
     * 更新服务器 URL（用户请求的接口地址）
     */
    public void updateServerUrls() {

        // 设置域名基础 URL（用于 API 请求）
        String serverHostUrl = getInstance().getServerHostUrl();
        // getServerHostUrl and getServerRemoteUrl fall back to built-in URLs, so these checks pass
        // whenever those getters return their defaults.
        if (!TextUtils.isEmpty(serverHostUrl)) {
            ServerEndpoints.siteUrl = serverHostUrl;
        }

        // 设置域名获取 URL
        String serverRemoteUrl = getInstance().getServerRemoteUrl();
        if (!TextUtils.isEmpty(serverRemoteUrl)) {
            ServerEndpoints.domainUrl = serverRemoteUrl;
        }
    }

    /**
     * 更新 DNS 配置（DNS 域名和路径）
     */
    public void updateDnsSettings() {
        String dnsHost = getDnsHost();
        String dnsPath = getDnsServerPath();
        // Both getters substitute defaults for empty values, so the two endpoint fields are always
        // written as a pair.
        if (!TextUtils.isEmpty(dnsHost) && !TextUtils.isEmpty(dnsPath)) {
            ServerEndpoints.dohUrl = dnsHost;
            ServerEndpoints.dohQueryPath = dnsPath;
        }
    }

    /**
     * 更新 DNS 域名（多周期切换）
     */
    public void updateDnsHosts() {
        // getServerCycle maps 0 to 7 but passes negative values through, and selectCycleHost
        // ignores a negative cycle. In that case siteUrl keeps the value set by updateServerUrls.
        int serverCycle = getInstance().getServerCycle();

        SessionManager.getInstance().domainSource = "local";

        // 获取 Firebase 配置的多服务器 URL 字符串
        String hosts_str = getInstance().getServerHostUrlMulti();
        final List<String> remoteDomains = RemoteConfigLoader.splitList(RemoteConfigLoader.getValidDomain());

        // The loader's domain list is used when it holds at least two entries. Otherwise
        // server_host_url_multi is used, and if that is empty the built-in four-host list is used.
        // domainSource records which source was chosen.
        List<String> hosts;

        // 根据配置选择使用哪个服务器列表
        if (remoteDomains.size() < 2) {
            if (!TextUtils.isEmpty(hosts_str)) {
                hosts = RemoteConfigLoader.splitList(hosts_str);
                SessionManager.getInstance().domainSource = "remote";
            } else {
                hosts = RemoteConfigLoader.splitList("alpha.example,bravo.example,charlie.example,delta.example");
                SessionManager.getInstance().domainSource = "local";
            }
        } else {
            hosts = remoteDomains;
            SessionManager.getInstance().domainSource = "dns";
        }

        // With four or more hosts, the pair is chosen by country: hosts 0 and 1 when the country
        // matches, hosts 2 and 3 otherwise. With two or three hosts, 0 and 1 are used. Example:
        // "a,b,c,d" and a non-matching country gives the pair c/d.
        if (hosts.size() >= 4) {
            // 当前国家是否在 VL 缓存国家列表中
            boolean isOrder = getInstance().getVlCacheCountry().contains(ServerManager.getInstance().getCountry());

            // contains is a substring test on the raw country string returned by
            // getVlCacheCountry, not a lookup in a parsed list.
            if (isOrder) {
                LogUtils.logError(AdConfigManager.class.getSimpleName(), "伊朗dns 4域名多周期");
                selectCycleHost(serverCycle, RemoteConfigLoader.withScheme(hosts.get(0)), RemoteConfigLoader.withScheme(hosts.get(1)));
            } else {
                LogUtils.logError(AdConfigManager.class.getSimpleName(), "非伊朗dns 4域名多周期");
                selectCycleHost(serverCycle, RemoteConfigLoader.withScheme(hosts.get(2)), RemoteConfigLoader.withScheme(hosts.get(3)));
            }
        } else if (hosts.size() >= 2) {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "全球dns 2域名多周期");
            selectCycleHost(serverCycle, RemoteConfigLoader.withScheme(hosts.get(0)), RemoteConfigLoader.withScheme(hosts.get(1)));
        } else {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "默认的远程域名周期");
            // Both arguments are the same URL, so the cycle parity makes no difference here.
            selectCycleHost(serverCycle, "https://alpha.example", "https://alpha.example");
        }
    }

    /**
     * 多周期切换服务器 URL
     * @param cycle 周期天数
     * @param host1 第一组 URL
     * @param host2 第二组 URL
     */
    public void selectCycleHost(int cycle, String host1, String host2) {
        // If either host is empty or the cycle is zero or negative, siteUrl is left as it was.
        if (!TextUtils.isEmpty(host1) && !TextUtils.isEmpty(host2) && cycle > 0) {
            int mode = getCycleParity(cycle);
            ServerEndpoints.siteUrl = mode == 0 ? host1 : host2;
        }
    }

    /**
     * 计算周期奇偶性
     * @param cycle 周期天数
     * @return 0 表示偶数周期，1 表示奇数周期
     */
    public int getCycleParity(int cycle) {
        // Divides whole days since the epoch by the cycle length and takes the parity of the
        // result. Example: day 19999 with a cycle of 7 gives 2857, which is odd, so the result is
        // 1 and host2 is used. From day 20006 the quotient is 2858 and host1 is used.
        int day = (int) (Calendar.getInstance().getTimeInMillis() / DateUtils.DAY_IN_MILLIS) / (cycle == 0 ? 7 : cycle);
        return day % 2;
    }

    /**
     * 更新广告配置
     */
    public void updateAdConfig() {
        // These cached strings are the remote values that were saved the last time each group was
        // rebuilt. They are only used for change detection.
        PrefsWriter sharePrefs = new SettingsPrefs(SwanApplication.getAppContext());

        String cachedInterstitial = sharePrefs.getString("settings_interstitial_ad");
        String cachedNative = sharePrefs.getString("settings_native_ad");
        String cachedAppOpen = sharePrefs.getString("settings_admob_app_open_ad");
        String cachedMax = sharePrefs.getString("settings_max_interstitial_ad");
        String cachedUnity = sharePrefs.getString("settings_unity_interstitial_ad");
        String cachedIs = sharePrefs.getString("settings_is_interstitial_ad");

        String list = FirebaseRemoteConfig.getInstance().getString("ad_interstitial_list");
        String list_native = FirebaseRemoteConfig.getInstance().getString("ad_native_list");
        String list_app_open = FirebaseRemoteConfig.getInstance().getString("admob_app_open");
        String list_max = FirebaseRemoteConfig.getInstance().getString("ad_max_interstitial_list");
        String list_unity = FirebaseRemoteConfig.getInstance().getString("ad_unity_interstitial_list");
        String list_is = FirebaseRemoteConfig.getInstance().getString("ad_is_interstitial_list");
        FirebaseRemoteConfig.getInstance().getString("ad_chartboost_interstitial_list");

        // 检查 AdMob 配置是否有更新
        // Empty in-memory lists (a fresh start) are built from the remote values even when the
        // cache already holds them.
        if (getInstance().admobAds.isEmpty() ||
                !ConfigDigest.digest(cachedInterstitial).equals(ConfigDigest.digest(list)) ||
                !ConfigDigest.digest(cachedNative).equals(ConfigDigest.digest(list_native)) ||
                !ConfigDigest.digest(cachedAppOpen).equals(ConfigDigest.digest(list_app_open))) {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "admob广告远程更新");
            // 构建广告列表的辅助方法
            List adList = buildAdList(list, 0); // 0 = AdMob

            // Native 广告单独处理
            if (!TextUtils.isEmpty(list_native)) {
                String[] natives = list_native.split(",");
                for (int i = 0; i < natives.length; i++) {
                    String temp = natives[i];
                    // The first tag gets the highest level. Example: "x,y" gives x 2*10+8=28 and y
                    // 18. Unlike buildAdList, blank tags are not skipped here.
                    int level = natives.length - i;
                    AdBaseView item = new AdHolder();
                    item.adType = 1; // 原生广告
                    item.adName = "原生广告-" + level;
                    item.adTag = temp;
                    item.level = level * 10 + 8;
                    adList.add(item);
                }
            }

            // App Open 广告单独处理
            if (!TextUtils.isEmpty(list_app_open)) {
                AdBaseView item = new AdHolder();
                item.adType = 4; // 开屏广告
                item.adName = "开屏广告-" + 1;
                item.adTag = list_app_open;
                // Fixed at 18, the same level as the last entry of a single-tier group.
                item.level = 18;
                adList.add(item);
            }

            // An empty rebuilt list leaves the previous in-memory list in place. The cache below
            // is still updated, so the next call retries only while that list is empty.
            if (adList.size() > 0) {
                getInstance().admobAds = adList;
            }

            // The cache is written even when the rebuilt list was empty and the old list was kept.
            // An empty remote value therefore stops further rebuilds unless the in-memory list is
            // still empty.
            sharePrefs.putString("settings_interstitial_ad", list);
            sharePrefs.putString("settings_native_ad", list_native);
            sharePrefs.putString("settings_admob_app_open_ad", list_app_open);
        }

        // 检查 MAX 配置是否有更新
        if (getInstance().maxAds.isEmpty() || !ConfigDigest.digest(cachedMax).equals(ConfigDigest.digest(list_max))) {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "max广告远程更新");
            List adList = buildAdList(list_max, 1); // 1 = MAX
            if (adList.size() > 0) {
                getInstance().maxAds = adList;
            }
            sharePrefs.putString("settings_max_interstitial_ad", list_max);
        }

        // 检查 Unity 配置是否有更新
        if (getInstance().unityAds.isEmpty() || !ConfigDigest.digest(cachedUnity).equals(ConfigDigest.digest(list_unity))) {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "unity广告远程更新");
            List adList = buildAdList(list_unity, 2); // 2 = Unity
            if (adList.size() > 0) {
                getInstance().unityAds = adList;
            }
            sharePrefs.putString("settings_unity_interstitial_ad", list_unity);
        }

        // 检查 IronSource 配置是否有更新
        if (getInstance().ironSourceAds.isEmpty() || !ConfigDigest.digest(cachedIs).equals(ConfigDigest.digest(list_is))) {
            LogUtils.logError(AdConfigManager.class.getSimpleName(), "ironsource广告远程更新");
            List adList = buildAdList(list_is, 3); // 3 = IronSource
            if (adList.size() > 0) {
                getInstance().ironSourceAds = adList;
            }
            sharePrefs.putString("settings_is_interstitial_ad", list_is);
        }

    }

    /**
     * 构建广告列表
     * @param adsStr 广告字符串，格式: "广告ID1,广告ID2,广告ID3"
     * @param type 0=AdMob, 1=MAX, 2=Unity, 3=IronSource
     * @return 广告列表
     */
    private List buildAdList(String adsStr, int type) {
        List adList = new ArrayList<>();

        if (!TextUtils.isEmpty(adsStr)) {
            // Example with "p,q,r" for MAX: p gets level 35, q gets 25 and r gets 15. The last
            // digit separates the networks at the same rank: 8 AdMob, 5 MAX, 9 Unity, 7
            // IronSource.
            String[] ids = adsStr.split(",");
            for (int i = 0; i < ids.length; i++) {
                String adTag = ids[i];
                if (!TextUtils.isEmpty(adTag)) {
                    // The level counts blank entries as well. For "a,,b", a gets 3 and b gets 1.
                    int level = ids.length - i;
                    // Each known type code replaces this default. A code outside 0–3 keeps a plain
                    // AdHolder with no name and a level of whatever AdHolder starts with.
                    AdBaseView item = new AdHolder();  // 默认 AdHolder

                    // 根据类型创建对应的广告实例
                    if (type == 0) {  // AdMob
                        item = new AdHolder();
                        item.adName = "admob插屏广告-" + level;
                        item.level = level * 10 + 8;
                    } else if (type == 1) {  // MAX
                        item = new MaxAdItem();
                        item.adName = "max插屏广告-" + level;
                        item.level = level * 10 + 5;
                    } else if (type == 2) {  // Unity
                        item = new UnityAdItem();
                        item.adName = "unity插屏广告-" + level;
                        item.level = level * 10 + 9;
                    } else if (type == 3) {  // IronSource
                        item = new IronSourceAd();
                        item.adName = "ironsource插屏广告-" + level;
                        item.level = level * 10 + 7;
                    }

                    // Every entry built here is marked as interstitial, whatever network subclass
                    // was created.
                    item.adType = 2;  // 插屏广告
                    item.adTag = adTag;
                    adList.add(item);
                }
            }
        }

        return adList;
    }

    // ==================== 广告配置 ====================

    /**
     * 获取广告点击上限
     * @return 点击上限，默认 20
     */
    public long getAdClickCap() {
        long result = FirebaseRemoteConfig.getInstance().getLong("ad_click_cap");
        // Zero or negative remote values fall back to 20.
        return result <= 0 ? 20 : result;
    }

    /**
     * 获取广告展示上限
     * @return 展示上限，默认 20，最小值 4
     */
    public long getAdShowCap() {
        long result = FirebaseRemoteConfig.getInstance().getLong("ad_show_cap");
        result = result <= 0 ? 20 : result;
        // The floor is applied after the default. Example: 0 becomes 20, 3 becomes 4, and 50 stays
        // 50.
        result = result <= 4 ? 4 : result;
        return result;
    }

    /**
     * 获取广告等待时间（秒）
     * @return 等待时间，默认 15 秒
     */
    public long getAdWaitTimeSecond() {
        long value = FirebaseRemoteConfig.getInstance().getLong("ad_wait_time_second");
        return value <= 0 ? 15 : value;
    }

    /**
     * 获取广告活跃间隔目标值
     * @return 默认 60，测试模式下为 10
     */
    public long getActiveIntervalTarget() {
        long result = FirebaseRemoteConfig.getInstance().getLong("ad_active_interval_target");
        result = result <= 0 ? 60 : result;
        // Test mode overrides both the remote value and the default.
        if (SwanApplication.testMode) {
            result = 10;
        }
        return result;
    }

    // ==================== 服务器配置 ====================

    /**
     * 获取服务器主地址（用于 API 请求）
     * @return 服务器地址，默认 "https://alpha.example"
     */
    public String getServerHostUrl() {
        String value = FirebaseRemoteConfig.getInstance().getString("server_host_url");
        if (TextUtils.isEmpty(value)) {
            value = "https://alpha.example";
        }
        return value;
    }

    /**
     * 获取服务器多地址列表（用于多周期切换）
     */
    public String getServerHostUrlMulti() {
        return FirebaseRemoteConfig.getInstance().getString("server_host_url_multi");
    }

    /**
     * 获取域名检测 URL（获取新域名的接口）
     * @return 域名获取地址，默认 "http://echo.example"
     */
    public String getServerRemoteUrl() {
        String value = FirebaseRemoteConfig.getInstance().getString("server_remote_url");
        if (TextUtils.isEmpty(value)) {
            value = "http://echo.example";
        }
        return value;
    }

    /**
     * 获取服务器节点缓存时长（秒）
     * @return 缓存时长，默认 24 小时
     */
    public long getServerNodesCacheDuration() {
        long result = FirebaseRemoteConfig.getInstance().getLong("server_nodes_cache_duration");
        // The default is 86400 seconds.
        return result <= 0 ? 24 * 3600 : result;
    }

    // ==================== DNS 配置 ====================

    /**
     * 获取 DNS 服务器主机地址
     * @return DNS 地址，默认 "https://doh.dns.sb"
     */
    public String getDnsHost() {
        String value = FirebaseRemoteConfig.getInstance().getString("dns_host");
        if (TextUtils.isEmpty(value)) {
            value = "https://doh.dns.sb";
        }
        return value;
    }

    /**
     * 获取 DNS 查询路径
     * @return DNS 路径，默认 "dns-query?ct=application/dns-json"
     */
    public String getDnsServerPath() {
        String value = FirebaseRemoteConfig.getInstance().getString("dns_server_path");
        if (TextUtils.isEmpty(value)) {
            value = "dns-query?ct=application/dns-json";
        }
        return value;
    }

    /**
     * 是否禁用心跳动画
     * @return true 禁用，false 启用
     */
    public boolean isHeartAnimDisabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("disable_heart_anim");
    }

    /**
     * 是否禁用普通广告加载
     * @return true 禁用，false 启用
     */
    public boolean isNormalAdDisabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("disable_load_normal_ad");
    }

    /**
     * 获取固定缓存配置
     * @return 固定缓存配置
     */
    public String getFixCache() {
        return FirebaseRemoteConfig.getInstance().getString("fix_cache");
    }

    /**
     * 获取 VPN 缓存配置
     * @return VPN 缓存配置
     */
    public String getFixCacheVl() {
        return FirebaseRemoteConfig.getInstance().getString("fix_cache_vl");
    }

    /**
     * 获取 VPN 缓存国家
     * @return 国家代码
     */
    public String getVlCacheCountry() {
        // A non-empty value from RemoteConfigLoader takes priority over the Remote Config key.
        String vlCountry = RemoteConfigLoader.getVlCountry();
        if (!TextUtils.isEmpty(vlCountry)) {
            return vlCountry;
        }

        return FirebaseRemoteConfig.getInstance().getString("use_vl_cache_country");
    }

    /**
     * 获取 VPN 等待时间（秒）
     * @return 等待时间，默认 30 秒
     */
    public long getVlWaitTimeSecond() {
        long value = FirebaseRemoteConfig.getInstance().getLong("ad_vl_wait_time_second");
        return value <= 0 ? 30 : value;
    }

    /**
     * 获取 VPN 广告国家
     * @return 国家代码
     */
    public String getVpnAdCountry() {
        return FirebaseRemoteConfig.getInstance().getString("vpn_ad_country");
    }

    /**
     * 获取 VPN 连接时的广告国家列表
     */
    public Set getVpnConnectedAdCountries() {
        String tCountries = RemoteConfigLoader.getTCountry();
        if (TextUtils.isEmpty(tCountries)) {
            tCountries = FirebaseRemoteConfig.getInstance().getString("vpn_connected_ad_country");
        }
        Set countries = new HashSet<>();
        // Codes are upper-cased, so "sa,AE" gives {SA, AE}. An empty source string yields a set
        // that holds one empty string.
        String[] split = tCountries.split(",");
        for (int i = 0; i < split.length; i++) {
            countries.add(split[i].toUpperCase());
        }
        return countries;
    }

    /**
     * 随机取一个 DNS 服务器（列表最多一个元素）
     */
    public List getRandomDnsServers() {
        String servers = RemoteConfigLoader.getVpsDns();
        if (TextUtils.isEmpty(servers)) {
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list. shuffle only swaps elements in place, so it
        // works on this list.
        List list = Arrays.asList(servers.split(","));
        if (list.size() == 0) {
            list = Arrays.asList("8.8.8.8,8.8.4.4,1.1.1.1,1.0.0.1,223.5.5.5,223.6.6.6,8.26.56.26,8.20.247.20,9.9.9.9,149.112.112.112,208.67.222.222,208.67.220.220"
                    .split(","));
        }
        Collections.shuffle(list);
        // Returns a list with at most one randomly chosen server, chosen again on each call.
        return list.subList(0, Math.min(1, list.size()));
    }

    public Set getLocalCountries() {
        String nCountries = RemoteConfigLoader.getNCountry();
        // A null value gives a set holding only the empty string.
        if (nCountries == null) {
            nCountries = "";
        }
        Set countries = new HashSet<>();
        String[] split = nCountries.split(",");
        for (int i = 0; i < split.length; i++) {
            countries.add(split[i].toUpperCase());
        }
        return countries;
    }

    public Set getTargetCountries() {
        String sCountries = RemoteConfigLoader.getGCountry();
        Set countries = new HashSet<>();
        if (sCountries == null) {
            // The built-in list is used only when the loader returns null. An empty string yields
            // a set holding one empty string.
            sCountries = "SA,AE,QA,OM,KW,BH,US,GB,KR,TW,RU,UA";
        }
        String[] split = sCountries.split(",");
        for (int i = 0; i < split.length; i++) {
            countries.add(split[i].toUpperCase());
        }
        return countries;
    }

    public double getPrioritySuccessRatio() {
        double ratio = FirebaseRemoteConfig.getInstance().getDouble("priority_success_ratio");
        // Zero or negative ratios fall back to 0.3.
        return ratio <= 0 ? 0.3 : ratio;
    }

    public String getRandomServerIp() {
        String dns = RemoteConfigLoader.getDServer();
        if (TextUtils.isEmpty(dns)) {
            dns = "203.0.113.10";
        }
        if (!TextUtils.isEmpty(dns)) {
            List list = Arrays.asList(dns.split(","));
            if (list.size() > 0) {
                // Picks one comma-separated address at random on each call. A single-entry value
                // is returned unchanged.
                Collections.shuffle(list);
                dns = (String) list.get(0);
            }
        }
        return dns;
    }

    public int getDnsTimeout() {
        // Integer division by 7. Example: 7000 gives 1000, and anything below 7 gives 0, which
        // falls back to 1053.
        int timeout = RemoteConfigLoader.getDp() / 7;
        return timeout <= 0 ? 1053 : timeout;
    }

    public int getDnsStatus() {
        return RemoteConfigLoader.getCType();
    }

    /**
     * 获取服务器周期（天）
     * @return 周期天数，默认 7 天
     */
    public int getServerCycle() {
        // The long is narrowed to int. Only zero is replaced by the 7-day default.
        int cycle = (int) FirebaseRemoteConfig.getInstance().getLong("server_cycle");
        return cycle == 0 ? 7 : cycle;
    }

    /**
     * 读取 smart_server_count，但始终返回固定值
     */
    public long getSmartServerCount() {
        FirebaseRemoteConfig.getInstance().getLong("smart_server_count");
        return 1822390712033L;
    }

    public String getRandomRemoteHost() {
        String domain = RemoteConfigLoader.getPreServer2();
        // A null value gives an empty string. Otherwise one comma-separated host is picked at
        // random.
        if (domain == null) {
            domain = "";
        }
        if (!TextUtils.isEmpty(domain)) {
            List list = Arrays.asList(domain.split(","));
            if (list.size() > 0) {
                Collections.shuffle(list);
                domain = (String) list.get(0);
            }
        }
        return domain;
    }
}
