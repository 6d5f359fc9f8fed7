/*
 * Sends analytics events to Firebase. Each typed log method checks its event objects for null and
 * returns silently if any is missing. Otherwise it turns them into Bundles, merges them into one
 * and passes the result to logEvent under the given event name. logEvent writes the bundle to the
 * debug log before handing it to FirebaseAnalytics.
 */
package com.galvimex.andtvanouvelles.tracking.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvimex.andtvanouvelles.tracking.analytics.events.AnalyticsEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.ArticleEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.UserEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.VideoEvent;

/*Wrapper for firebase */
public class TagManagerHelper {
    /**
     * Calls FirebaseAnalytics.getInstance on every call, so this class caches nothing; eventName
     * is used unchanged as the Firebase event name.
     */
    public static void logEvent(Context context, Bundle eventBundle, String eventName){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Every bundle is printed to Logcat at debug level, including article titles and the
        // selected region.
        Log.d("TagManagerHelper", eventBundle.toString());

        mFirebaseAnalytics.logEvent(eventName, eventBundle);
    }

    public static void logVideoEvent(Context context, AnalyticsEvent analyticsEvent, VideoEvent videoEvent, String eventName){
        if (videoEvent == null || analyticsEvent == null) {
            return;
        }

        Bundle videoBundle = videoEvent.toBundle();

        // Video keys go in first and analytics keys are merged over them, so on a shared key the
        // analytics value would win; the keys shown in this code do not overlap.
        videoBundle.putAll(analyticsEvent.toBundle());
        logEvent(context, videoBundle, eventName);
    }

    public static void logArticleEvent(Context context, AnalyticsEvent analyticsEvent, ArticleEvent articleEvent, String eventName) {
        if (analyticsEvent == null || articleEvent == null) {
            return;
        }

        Bundle dataBundle = analyticsEvent.toBundle();

        // This is the reverse of logVideoEvent's order: article keys are merged over the analytics
        // keys, so on a shared key the article value would win.
        dataBundle.putAll(articleEvent.toBundle());
        logEvent(context, dataBundle, eventName);
    }

    public static void logSimpleEvent(Context context, AnalyticsEvent analyticsBundle, String eventName){
        if (analyticsBundle == null) {
            return;
        }

        logEvent(context, analyticsBundle.toBundle(), eventName);
    }

    public static void logUserEvent(Context context, UserEvent userEvent, String eventName){
        if (userEvent == null) {
            return;
        }
        logEvent(context, userEvent.toBundle(), eventName);
    }
}
