/*
 * Caches one Retrofit UrlApi per base URL string; the OkHttp client is built on the first create
 * call and reused by every later API, so they all share its timeouts, connection pool and cookie
 * jar.
 */
package app.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.fenrivel.hulopro.SwanApplication;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.cookie.AppCookieJar;
import app.http.UrlApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One UrlApi per base URL, all on one OkHttp client that keeps cookies. Bodies come back as text;
 * answers and failures are called back on the main thread.
 */
public abstract class ApiFactory {

    private static OkHttpClient client;

    private static final HashMap<String, UrlApi> apis = new HashMap<>();

    /**
     * Synchronized so concurrent callers get the same client and one API per key.
     */
    public static synchronized UrlApi create(String baseUrl) {
        UrlApi api = apis.get(baseUrl);
        if (api == null) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .cookieJar(new AppCookieJar(SwanApplication.getAppContext()))
                        .build();
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(UrlApi.class);
            apis.put(baseUrl, api);
        }
        return api;
    }
}
