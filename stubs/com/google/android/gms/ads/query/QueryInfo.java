// Stand-in for Google Mobile Ads' query info (the SDK is not served here): generate answers after a
// main-looper post with an empty query for the format.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    public final AdFormat format;

    QueryInfo(AdFormat format) {
        this.format = format;
    }

    public static void generate(Context context, final AdFormat format, AdRequest request, final QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo(format)));
    }
}
