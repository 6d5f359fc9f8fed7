/*
 * Retrofit endpoints resolved against the configured base URL. The city fills a path segment, and
 * coordinates and the encrypted flag go out as query parameters.
 */
package com.galvimex.andtvanouvelles.api.weather;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WeatherRetrofitService {

    @GET("alert-api/v1/meteo/forecast/town/{city}")
    Single<String> getWeatherByCity(@Path("city") String city);

    /**
     * lng is sent under the query name "long".
     */
    @GET("alert-api/v1/meteo/town-from-coordinate")
    Single<String> getWeatherCityByLocation(@Query("lat") double lat, @Query("long") double lng, @Query("encrypted") int encrypted);
}
