package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api (play-services-base): the token naming a service that a
 * GoogleApiClient is built for (see GoogleApiClient).
 */
public final class Api<O> {
    public Api(String name) {
    }
}
