/*
 * Contract for weather lookups, each emitting the raw response body once.
 */
package com.galvimex.andtvanouvelles.api.weather;

import io.reactivex.Single;

public interface WeatherRepository {
    Single<String> getWeatherByCity(String locationCode);

    Single<String> getWeatherCityByLocation(double lat, double lng, int encrypted);
}
