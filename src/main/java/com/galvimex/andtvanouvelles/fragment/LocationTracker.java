/*
 * Obtains one location fix through the Google Play services fused location API and hands it to a
 * listener. The tracker registers itself on its own client as the connection callback and location
 * listener. Callers connect() it, then call start() or startIfPermitted(). If the client is not
 * yet connected, the request is remembered in updatesPending and made in onConnected. The first
 * fix removes updates, clears the onboarding request flag and stores the location in preferences,
 * so each request yields a single fix. When the providers do not meet the accuracy setting,
 * start() shows a dialog offering location settings instead.
 */
package com.galvimex.andtvanouvelles.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private final GoogleApiClient apiClient;
    private Context context;
    private boolean highAccuracy;
    private LocationListener listener;
    /**
     * Set when a request is made before the client connects; onConnected consumes and clears it.
     */
    private boolean updatesPending;

    public LocationTracker(final Context context, final LocationListener listener) {
        this.context = context;
        apiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
        this.listener = listener;
    }

    private boolean hasFineLocationPermission() {
        final int permissionCheck = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private void showEnableGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message depends on highAccuracy. The dialog can only be left through its buttons,
        // and the negative one just dismisses it.
        builder.setMessage(highAccuracy ? R.string.geo_location_need_high_accuracy : R.string.dialog_gps_disabled)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_enable_gps, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    openLocationSettings();
                }
            })
            .setNegativeButton(R.string.dialog_do_nothing, null);
        builder.create().show();
    }

    private void openLocationSettings() {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Asks for updates every 10 s, no faster than every 5 s, at high accuracy priority. Without
     * the fine location permission nothing is requested and no error is raised.
     */
    private void requestLocationUpdates() {
        final LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (hasFineLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                                                                     request,
                                                                     this);
        }
    }

    /**
     * High accuracy needs both providers; otherwise either one suffices. With GPS on and network
     * off, this returns false in high accuracy mode and true otherwise.
     */
    public boolean isLocationEnabled() {
        if (highAccuracy) {
            return isGpsEnabled() && isNetworkEnabled();
        } else {
            return isGpsEnabled() || isNetworkEnabled();
        }
    }

    public boolean isNetworkEnabled() {
        final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isGpsEnabled() {
        final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void start() {
        if (isLocationEnabled()) {
            if (apiClient != null && apiClient.isConnected()) {
                requestLocationUpdates();
            } else {
                updatesPending = true;
            }
            // Marks the request as outstanding so that startIfPermitted can repeat it.
            // onLocationChanged clears the mark once a fix arrives.
            AppPreferences.setOobeLocationRequested(context, true);
        } else {
            showEnableGpsDialog();
        }
    }

    public void setHighAccuracy(final boolean accuracy) {
        this.highAccuracy = accuracy;
    }

    public void connect() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    public void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    public void stop() {
        removeLocationUpdates();
    }

    /**
     * Re-requests only while a request started by start() has not yet produced a fix. It skips the
     * provider check and the dialog.
     */
    public void startIfPermitted() {
        if (AppPreferences.isOobeLocationRequested(context)) {
            if (apiClient != null && apiClient.isConnected()) {
                requestLocationUpdates();
            } else {
                updatesPending = true;
            }
        }
    }

    protected void removeLocationUpdates() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,
                                                                    this);
        }
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // The flag is cleared even when requestLocationUpdates skipped the request for lack of
        // permission.
        if (updatesPending) {
            requestLocationUpdates();
            updatesPending = false;
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(final int i) {
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Updates are removed on the first fix, making each request one-shot. The listener gets
        // the location after it has been saved.
        removeLocationUpdates();
        AppPreferences.setOobeLocationRequested(context, false);
        AppPreferences.setLastLocation(context, location);

        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
