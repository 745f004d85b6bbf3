/*
 * Starts Firebase Remote Config, and once the first fetch finishes, has AdConfigManager refresh
 * its server URLs, DNS hosts, ad config and DNS settings and then apply the ad config.
 * initRemoteConfig initializes the Firebase app, registers the bundled XML defaults and default
 * settings, and starts fetchAndActivate. Any exception during this setup is logged, and no refresh
 * is scheduled.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fenrivel.hulopro.R;

import app.adconfig.AdConfigManager;
import app.log.LogUtils;

public abstract class RemoteConfigHelper {
    public static void initRemoteConfig(Context context) {

        try {
            FirebaseApp.initializeApp(context);

            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> onFetchComplete(task));
        } catch (Exception ex) {

            LogUtils.logThrowable(ex);
        }
    }

    /**
     * refreshAppState runs whether or not the fetch succeeded, since success only adds a log line.
     * AdConfigManager is therefore refreshed even when nothing new was fetched.
     */
    private static void onFetchComplete(Task task) {

        if (task.isSuccessful()) {
            LogUtils.logError("FireBaseRemoteConfig", task.toString());
        }

        refreshAppState();
    }

    public static void refreshAppState() {

        AdConfigManager.getInstance().updateServerUrls();
        AdConfigManager.getInstance().updateDnsHosts();
        AdConfigManager.getInstance().updateAdConfig();
        AdConfigManager.getInstance().updateDnsSettings();
        AdConfigManager.getInstance().applyAdConfig();
    }
}
