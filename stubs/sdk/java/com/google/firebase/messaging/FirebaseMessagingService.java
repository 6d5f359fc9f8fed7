package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's receiving service. On a device, Google Play services hands
 * each push to onMessageReceived; that service can't be had here (the served one also needs the
 * Firebase Instance ID SDK, which stands in stubs), so a caller hands the message in.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
