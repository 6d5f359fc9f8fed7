package com.galvimex.andtvanouvelles;

import android.app.Application;
import android.content.Context;

import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Single;

/**
 * The program's Application. At start it sets up the ServiceLocator and loads the init config in
 * the background: the remote file, else the bundled asset; getInitConfig serves what is loaded.
 */
public class NetcoApplication extends Application {

    public static FirebaseAnalytics firebaseAnalytics;
    private static Context appContext;
    private static Single<InitConfig> initConfigLoad;

    public static Context getAppContext() {
        return appContext;
    }

    public static InitConfig getInitConfig() {
        return ServiceLocator.instance.getInitConfig();
    }

    /**
     * The start-up load of the init config: it runs once, and a later subscriber gets its result.
     */
    public static Single<InitConfig> getInitConfigLoad() {
        return initConfigLoad;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ServiceLocator.instance.init(this);
        initConfigLoad = ServiceLocator.instance.getInitApiManager().loadConfig().cache();
        initConfigLoad.subscribe();
    }
}
