package com.galvimex.andtvanouvelles;

import android.app.Application;
import android.content.Context;

import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

/**
 * The program's Application. At start it sets up the ServiceLocator and loads the init config in
 * the background: the remote file, else the bundled asset; getInitConfig serves what is loaded.
 */
public class NetcoApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static InitConfig getInitConfig() {
        return ServiceLocator.instance.getInitConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ServiceLocator.instance.init(this);
        ServiceLocator.instance.getInitApiManager().loadConfig().subscribe();
    }
}
