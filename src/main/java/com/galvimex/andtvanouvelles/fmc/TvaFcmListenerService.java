/*
 * Turns incoming Firebase messages into system notifications while alerts are enabled in
 * AppPreferences. A payload with a "message" entry is parsed into a NotificationNewsFeed and opens
 * that article: the details screen on phones, or the tablet home with the feed on tablets.
 * Otherwise, or when the feed is empty, the "default" text opens the home screen. Each
 * notification gets a time-based id from createNotificationId and is posted on one high-importance
 * channel.
 */
package com.galvimex.andtvanouvelles.fmc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity;
import com.galvimex.andtvanouvelles.activity.tablet.TabletHomeActivity;
import com.galvimex.andtvanouvelles.data.bo.NotificationNewsFeed;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics.NewsEvent;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TvaFcmListenerService extends FirebaseMessagingService {

    private Intent buildHomeIntent() {
        Intent intent = null;
        // The is_tablet resource selects the tablet home screen, which supplies its own intent.
        // Phones get HomeActivity with CLEAR_TOP, so any activities above an existing HomeActivity
        // are closed.
        final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return TabletHomeActivity.getLaunchIntent(this);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private Intent buildDetailsIntent(NotificationNewsFeed feed) {
        return NewsDetailsActivity.getLaunchIntent(this, feed, true, null);
    }

    public static int createNotificationId() {
        final Date now = new Date();
        // Formats day, hour, minute and second as digits and parses the result as an int. For
        // example, the 5th at 14:03:09 gives "05140309", which becomes 5140309; the largest value,
        // 31235959, fits in an int. Two notifications in the same second share an id, so the later
        // one replaces the earlier.
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.CANADA_FRENCH).format(now));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();

        if (AppPreferences.isAlertsEnabled(this)) {

            // The "default" entry is null when the payload lacks it, and it is the text on both
            // home-screen paths.
            final String bodyMessage = data.get("default");

            Log.d("TvaFcmListenerService", "From: " + from);
            Log.d("TvaFcmListenerService", "Message: " + bodyMessage);

            if (data.containsKey("message")) {
                NotificationNewsFeed feed = new NotificationNewsFeed(data.get("message"));
                // An empty feed falls through to the home notification with the "default" text,
                // and no analytics event is sent on that path.
                if (!feed.isEmpty()) {
                    String notification = feed.getNotification();
                    Intent intent;
                    if (getResources().getBoolean(R.bool.is_tablet)) {
                        // The push-open event is sent only on this tablet branch; phone
                        // notifications that carry a feed send none here.
                        NewsAnalytics.sendUserEvent(this, NewsEvent.LAUNCH_FROM_NOTIFICATION_TO_HOME, notification, "", "push_open");
                        intent = TabletHomeActivity.getLaunchIntent(this, feed);
                    } else {
                        intent = buildDetailsIntent(feed);
                    }
                    showNotification(intent, notification);
                    // Returning here keeps the home notification below from also being posted.
                    return;
                }
            } else {
                NewsAnalytics.sendUserEvent(this, NewsEvent.LAUNCH_FROM_NOTIFICATION_TO_HOME, bodyMessage, "", "push_open");
            }
            showNotification(buildHomeIntent(), bodyMessage);
        }
    }


    private void showNotification(Intent intent, String message) {
        // The notification id is also the request code, so each notification keeps its own
        // PendingIntent and the extras it opens with.
        // From Android 12 (the target SDK) a PendingIntent must say whether it is mutable.
        final int notificationId = createNotificationId();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = getApplicationContext().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel that already exists with this id does not add a second one, so
            // doing it on every message is enough to keep the channel in place.
            NotificationChannel mChannel = new NotificationChannel("com.nurun.lcn", description, importance);
            if (notifManager != null) {
                notifManager.createNotificationChannel(mChannel);
            }
        }

        // The channel id must match the one created above, or the notification is not shown on
        // Android 8 and later.
        NotificationCompat.Builder
                notificationBuilder = new NotificationCompat.Builder(this, "com.nurun.lcn")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        if (notifManager != null) {
            notifManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
