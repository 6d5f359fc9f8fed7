package com.galvimex.andtvanouvelles.api.weather;

import d.b.j;

/**
 * Results are Strings, and callers parse them.
 */
public interface WeatherRepository {
    j<String> getWeatherByCity(String locationCode);

    j<String> getWeatherCityByLocation(double lat, double lng, int encrypted);
}
