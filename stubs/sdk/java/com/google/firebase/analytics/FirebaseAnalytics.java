package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, whose events go only to a vendor server that cannot be reached
 * here (the served SDK also needs a Firebase project id). It logs each event, name and parameters,
 * and each user property under the tag "FA", as the SDK does in verbose mode.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Logging event: name=").append(name).append(", params=");
        for (String key : params.keySet()) {
            text.append(key).append('=').append(params.get(key)).append(';');
        }
        Log.i("FA", text.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i("FA", "Setting user property: " + name + "=" + value);
    }
}
