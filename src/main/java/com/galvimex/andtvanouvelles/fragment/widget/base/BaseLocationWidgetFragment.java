/*
 * Widget fragment that also tracks the device location and hands each fix to
 * makeRequest(Location). A LocationTracker created in onCreate follows the fragment lifecycle: it
 * connects on start, starts on resume if permission is held, stops on pause and disconnects on
 * stop. Tapping the geolocation view starts tracking when fine location permission is granted and
 * otherwise asks for it. The permission result starts tracking only if it was granted and the
 * fragment is visible to the user. The base holder is replaced by a LocationViewHolder, which
 * reveals the geolocation view.
 */
package com.galvimex.andtvanouvelles.fragment.widget.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationListener;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.fragment.LocationTracker;
import com.nurun.lcn.R;

public class BaseLocationWidgetFragment extends BaseWidgetFragment implements LocationListener {

    public static final String TAG = "BaseLocationWidget";

    /**
     * Request code 1, matched in onRequestPermissionsResult. The request goes through the
     * activity, and PagerWidgetFragment forwards the results it receives to each child widget.
     */
    public static final int LOCATION_PERMISSIONS_REQUEST = 1;

    private LocationTracker mGeoLocationManager;

    private LocationViewHolder mLocationWidgetViewHolder;

    /**
     * The base field for the holder is never set here because initHolder is overridden without
     * calling super. Base-class code still reaches this holder because it reads it through this
     * overridden getter.
     */
    @Override
    public LocationViewHolder getWidgetViewHolder() {
        return mLocationWidgetViewHolder;
    }

    @Override
    protected WidgetViewHolder getWidgetViewHolder(View root) {
        return new LocationViewHolder(root);
    }

    protected boolean hasLocationPermission() {
        return AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void initHolder(View root) {
        // The cast holds because the factory above returns a LocationViewHolder. A subclass whose
        // factory returns a plain WidgetViewHolder would get a ClassCastException here.
        mLocationWidgetViewHolder = (LocationViewHolder) getWidgetViewHolder(root);
    }

    public void makeRequest(Location mLastLocation) {
    }

    /**
     * The value is read once, in onCreate, so an override must not depend on state set later.
     */
    public boolean needCheckHighAccuracy() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker is created here so it already exists when onStart and onResume call into it.
        // This fragment receives the updates.
        mGeoLocationManager = new LocationTracker(getContext(), this);
        mGeoLocationManager.setHighAccuracy(needCheckHighAccuracy());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged  = " + location.toString());
        makeRequest(location);
    }

    @Override
    public void onPause() {
        super.onPause();

        mGeoLocationManager.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // getUserVisibleHint() gates the start below, so a widget on a page that is not visible
        // does not start tracking from a shared result.
        Log.d(TAG, "onRequestPermissionsResult user visibility = " + getUserVisibleHint());
        if (requestCode == LOCATION_PERMISSIONS_REQUEST) {
            // results are empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && getUserVisibleHint()) {
                mGeoLocationManager.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mGeoLocationManager.startIfPermitted();
    }

    @Override
    public void onStart() {
        super.onStart();

        mGeoLocationManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        mGeoLocationManager.disconnect();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getWidgetViewHolder().geolocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocationPermission()) {
                    mGeoLocationManager.start();
                } else {
                    ActivityCompat.requestPermissions(
                            getActivity(), new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, LOCATION_PERMISSIONS_REQUEST);
                }
            }
        });
    }

    public static class LocationViewHolder extends WidgetViewHolder {

        public View geolocationView;

        /**
         * The layout must contain widget_geolocation because it is made visible here without a
         * null check, and onViewCreated attaches a listener to it.
         */
        public LocationViewHolder(View root) {
            super(root);

            geolocationView = root.findViewById(R.id.widget_geolocation);
            geolocationView.setVisibility(View.VISIBLE);
        }
    }
}
