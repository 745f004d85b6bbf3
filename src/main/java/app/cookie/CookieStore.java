/*
 * Stores OkHttp cookies as Base64 text of a Java-serialized SerializableOkHttpCookies, keyed
 * "host|name"; saveCookie writes one entry, and getCookies scans every entry of the host, removing
 * the expired ones.
 */
package app.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenrivel.hulopro.http.cookiestore.SerializableOkHttpCookies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in their own prefs file, one entry per host and name, so they outlive the process.
 */
public class CookieStore {

    private final SharedPreferences prefs;

    public CookieStore(Context context) {
        prefs = context.getSharedPreferences("cookie_prefs", Context.MODE_PRIVATE);
    }

    public List<Cookie> getCookies(HttpUrl url) throws IOException, ClassNotFoundException {
        List<Cookie> cookies = new ArrayList<>();
        // The trailing bar stops a host from matching a longer one that starts with it: prefix
        // "a.io|" does not match key "a.io.cn|sid".
        String prefix = url.host() + "|";
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            byte[] bytes = Base64.decode((String) entry.getValue(), Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Cookie cookie = ((SerializableOkHttpCookies) in.readObject()).getCookie();
            // Expired entries are deleted from the file as they are found; a live cookie is
            // returned only when matches(url) accepts the URL's domain, path and scheme.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveCookie(HttpUrl url, Cookie cookie) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new SerializableOkHttpCookies(cookie));
        out.close();
        // The same host and name overwrite the earlier value, e.g. a new "sid" for host a.io
        // replaces key "a.io|sid".
        prefs.edit().putString(url.host() + "|" + cookie.name(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
