/*
 * Bridges OkHttp's cookie hooks to a CookieStore built from the app Context: responses write
 * cookies into it and later requests read them back. Failures on either path are logged and
 * swallowed, so the network call goes on.
 */
package app.cookie;

import android.content.Context;

import app.adconfig.ServerManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import app.log.LogUtils;

public class AppCookieJar implements CookieJar {

    private CookieStore store;

    public AppCookieJar(Context context) {
        store = new CookieStore(context);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Starts empty, so a failed lookup yields an empty list rather than null.
        List<Cookie> cookies = new ArrayList<>();
        try {
            cookies = store.getCookies(url);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e.toString());
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // An exception at any step stops the remaining saves and is only logged.
        try {
            String host = url.host();
            // An app_version cookie for the request host, holding the server manager's
            // versionCode, is stored only when the response set at least one cookie, and before
            // the response's own cookies.
            if (cookies.size() > 0) {
                Cookie.Builder builder = new Cookie.Builder().name("app_version").value(ServerManager.getInstance().versionCode).domain(host);
                store.saveCookie(url, builder.build());
                for (Cookie cookie : cookies) {
                    store.saveCookie(url, cookie);
                }
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e.toString());
        }
    }
}
