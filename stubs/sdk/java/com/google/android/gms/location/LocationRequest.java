package com.google.android.gms.location;

/** Stand-in for play-services-location's LocationRequest (see FusedLocationProviderApi). */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval;

    /** The fused provider's wished rate; this stand-in sends each fix as it comes, at most one per fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Every enabled device provider is used, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
