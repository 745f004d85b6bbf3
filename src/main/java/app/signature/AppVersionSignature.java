/*
 * Produces one Glide cache Key per package name from the app's version code, so disk cache entries
 * made under one version code are not matched under another. getSignature looks in a concurrent
 * map first and otherwise builds an ObjectKey from PackageInfo.versionCode.
 */
package app.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public abstract class AppVersionSignature {
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

    @SuppressLint("WrongConstant")
    private static PackageInfo fetchPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    private static String getVersionString(PackageInfo packageInfo) {
        String versionCode = "";
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.versionCode);
        } else {
            // Without package info a random UUID is used, but getSignature caches the first key,
            // so it stays fixed for the rest of the process.
            versionCode = UUID.randomUUID().toString();
        }
        return versionCode;
    }

    public static Key getSignature(Context context) {
        String packageName = context.getPackageName();
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // If two threads both miss the cache, both build a key, but putIfAbsent keeps the
            // first one stored and both callers return that one.
            Key existing = signatureCache.putIfAbsent(packageName, result);
            if (existing != null) {
                result = existing;
            }
        }
        return result;
    }

    @NonNull
    private static Key createSignature(Context context) {
        PackageInfo packageInfo = fetchPackageInfo(context);
        String versionCode = getVersionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
