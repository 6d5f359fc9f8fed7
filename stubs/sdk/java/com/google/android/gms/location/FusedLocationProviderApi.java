package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for play-services-location's fused location provider, which runs in the Google Play
 * services app that a device here does not have. Like that provider, it takes its fixes from the
 * device's own location providers (the platform LocationManager): every enabled provider's fixes go
 * to the listener on the main thread, at most one per fastest interval, until it is removed.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platformListener = listener::onLocationChanged;
        requests.put(listener, platformListener);
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, platformListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = requests.remove(listener);
        if (platformListener != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
        }
    }
}
