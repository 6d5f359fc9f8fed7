package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's app events: activation is reported to Facebook's servers, which can't be
 * reached here (the served SDK must be set up with an app id and then calls them), so it is logged
 * under the tag "AppEvents" instead.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEvents", "activate " + application.getPackageName());
    }
}
