/*
 * Binds an activity to the Custom Tabs service of a browser that supports it, and opens URLs in a
 * Custom Tab. bindCustomTabsService starts the binding. The connection callback then stores the
 * client and notifies the listener, and getSession lazily makes a session from that client.
 * unbindCustomTabsService and a service disconnect both drop the client and session, so getSession
 * returns null until the next connection.
 */
package com.galvimex.andtvanouvelles.helpers.web;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Keeps an activity bound to the browser's Custom Tabs service while it is visible, and opens URLs
 * in a Custom Tab, or through a fallback when no browser offers Custom Tabs.
 */
public class CustomTabActivityHelper {

    private CustomTabsClient client;
    private CustomTabsServiceConnection connection;
    private CustomTabsSession session;
    private CustomTabsConnectionListener connectionCallback;

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        // A null package name means no installed browser supports Custom Tabs; the URL then goes
        // to the fallback, or nowhere when the fallback is null.
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openFallback(activity, uri);
            }
        } else {
            // Pins the intent to the browser found, so the URL is sent to that package.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /** The session of the bound service, or null while none is bound. */
    public CustomTabsSession getSession() {
        // Clearing session here keeps a session made from a dropped client from being returned.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    public void setConnectionCallback(CustomTabsConnectionListener connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public void bindCustomTabsService(Activity activity) {
        // A connected client means the binding is live, so a second bind is skipped.
        if (client != null) {
            return;
        }
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
                // The client is stored before the listener runs, so a listener that calls
                // getSession gets a session.
                client = customTabsClient;
                if (connectionCallback != null) {
                    connectionCallback.onCustomTabsConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                session = null;
                if (connectionCallback != null) {
                    connectionCallback.onCustomTabsDisconnected();
                }
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void unbindCustomTabsService(Activity activity) {
        // Without a connection there is nothing to unbind, so repeated calls do nothing.
        if (connection == null) {
            return;
        }
        activity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
    }

    public interface CustomTabsConnectionListener {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();
    }

    /** Opens the URI some other way when Custom Tabs is not available. */
    public interface CustomTabFallback {
        void openFallback(Activity activity, Uri uri);
    }
}
