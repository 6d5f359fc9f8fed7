package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a Firebase push message (see FirebaseMessagingService): its sender and the data the
 * app's server sent with it.
 */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
