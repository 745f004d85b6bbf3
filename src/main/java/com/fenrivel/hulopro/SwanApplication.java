package com.fenrivel.hulopro;

import android.app.Application;
import android.content.Context;

import app.adconfig.ServerManager;
import app.util.LanguageUtils;
import app.util.RemoteConfigHelper;

/** The app's Application: holds the app context and starts what the first screens need. */
public class SwanApplication extends Application {
    /** Test mode shows the ad test pages and server names; off in a normal run. */
    public static boolean testMode;

    private static SwanApplication instance;

    public static SwanApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LanguageUtils.initLanguage(this);
        ServerManager.getInstance().init(this);
        RemoteConfigHelper.initRemoteConfig(this);
    }
}
