// Stand-in for Firebase Performance's OkHttp wrapper (the Firebase SDK is not served here): runs the call and logs its time.
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        long start = System.currentTimeMillis();
        Response response = call.execute();
        Log.i("FirebasePerf", call.request().url() + " " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
