/*
 * Static Android helpers that read device and app facts without keeping state: asset text, SIM and
 * locale country, Android ID, first non-loopback IP, process name, version code and name, and VPN
 * presence. It also checks whether a Context is still usable and opens a link or a store page.
 * Most getters catch failures and return a fallback such as "", 0 or null, so callers must treat
 * those values as "unknown".
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import app.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public abstract class AndroidUtils {
    public static String readAssetFile(Context context, String filename) {
        context.getAssets();
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            // 用输入流读取asset文件夹下的文件
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(filename), "UTF-8"));

            // Lines are joined with "\n" and no trailing newline, so a file containing "a\nb\n"
            // comes back as "a\nb".
            String line = null;
            String separator = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(separator).append(line);
                separator = "\n";
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer.toString();
    }

    public static String getSimCountry(Context context) {
        String localCountry = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String countryCode = telephonyManager.getSimCountryIso();
            // Only a two-letter ISO code is accepted and upper-cased, for example "us" becomes
            // "US". A null, empty or odd-length value leaves the result "".
            if (countryCode != null && countryCode.length() == 2) {
                localCountry = countryCode.toUpperCase();
            }
        }
        return localCountry;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取本地IP
     */
    public static String getLocalIp() {
        String ipAddress = "";
        try {
            // 获取网络接口的枚举
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                // 获取每个网络接口的所有IP地址
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    // 排除环回地址
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError("Exception", e.toString());
        }

        // Reached only when no non-loopback address exists or enumeration threw, so the result is
        // "".
        return ipAddress;
    }

    /**
     * 获取Country Code
     */
    public static String getCountryCode() {
        Locale locale;
        try {
            // Uses the first system locale, which is the device setting rather than the app's own
            // configuration. If that lookup throws, the JVM default locale is used instead.
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        // Turns a missing country into "" so that toUpperCase below cannot fail. For example, a
        // locale of "en" with no region gives "".
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        return country.toUpperCase();
    }

    /**
     * 获取进程名字
     */
    public static String getProcessName(final Context context, final int processId) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // Returns null both when the process list is unavailable and when no entry matches the
        // pid, so callers cannot tell these two cases apart.
        if (procList == null) {
            return null;
        }

        for (final ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.pid == processId) {
                return info.processName;
            }
        }

        return null;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // On failure, 0 is returned and the error is logged, so 0 means the version code is
            // unknown.
            LogUtils.logError("Exception", e.toString());
        }
        return versionCode;
    }

    /**
     * 获取版本名字字符串
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // On failure, "" is returned and the error is logged.
            LogUtils.logError("Exception", e.toString());
        }
        return versionName;
    }


    /**
     * 判断context对象是否有效, 对应activity则是判断activity对象是否有效
     *
     * @param context context 对象
     * @return 是否有效
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        // An Activity counts as alive until it is destroyed, and an Application always counts as
        // alive. Any other Context, such as a Service or a wrapper, returns false.
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        } else if (context instanceof Application) {
            return true;
        }
        return false;
    }

    /**
     * 跳转android市场, gp包名
     */
    public static void openUrlOrMarket(Context context, String gp) {
        if (gp != null) {
            // Any string starting with "http", including "https", is opened as a URL. Anything
            // else is treated as a package id. A null value does nothing.
            if (gp.startsWith("http")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gp)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.logThrowable(e);
                }
            } else {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gp)));
                } catch (ActivityNotFoundException e) {
                    // Falls back to the store's web page when no app handles the market scheme.
                    // This call is not caught, so if no browser exists either,
                    // ActivityNotFoundException propagates to the caller.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gp)));
                }
            }
        }
    }

    public static boolean isVpnOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAppProxyOn = false;
        // Scans every network and sets the result true if any one of them reports VPN transport.
        // It does not check whether that network is the active one.
        Network[] networks = connectivityManager.getAllNetworks();
        LogUtils.logError("AndroidUtils", "Network count: " + networks.length);

        for (int i = 0; i < networks.length; i++) {
            NetworkCapabilities networkCapabilities = null;
            try {
                networkCapabilities = connectivityManager.getNetworkCapabilities(networks[i]);
            } catch (Exception e) {
            }
            LogUtils.logError("AndroidUtils", "Network " + i + ": " + networks[i].toString());


            if (networkCapabilities != null && networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_VPN)) {
                // These two flags are only logged. The result depends only on the VPN transport
                // check above.
                boolean vpnTransportEnable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                boolean notVpn = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
                LogUtils.logError("AndroidUtils", "VPN transport is: " + vpnTransportEnable);
                LogUtils.logError("AndroidUtils", "NOT_VPN capability is: " + notVpn);
                isAppProxyOn = true;
            }
        }
        LogUtils.logError("AndroidUtils", "isAppProxyOn: " + isAppProxyOn);
        return isAppProxyOn;
    }

}
