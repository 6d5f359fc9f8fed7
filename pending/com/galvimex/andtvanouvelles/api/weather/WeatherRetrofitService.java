package com.galvimex.andtvanouvelles.api.weather;

import d.b.j;

import i.s.f_2;
import i.s.s;
import i.s.t;

public interface WeatherRetrofitService {

    @f_2("alert-api/v1/meteo/forecast/town/{city}")
    j<String> getWeatherByCity(@s("city") String city);

    /**
     * The server expects the query key "long", not "lng".
     */
    @f_2("alert-api/v1/meteo/town-from-coordinate")
    j<String> getWeatherCityByLocation(@t("lat") double lat, @t("long") double lng, @t("encrypted") int encrypted);
}
