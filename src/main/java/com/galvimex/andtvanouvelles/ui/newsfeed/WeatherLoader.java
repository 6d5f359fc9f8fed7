package com.galvimex.andtvanouvelles.ui.newsfeed;

import android.content.Context;

import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.json.JSONObject;

import io.reactivex.Single;

/**
 * Loads the forecast of the town the user selected (the weather row of the home feed).
 */
public final class WeatherLoader {
    public static final WeatherLoader instance = new WeatherLoader();

    private WeatherLoader() {
    }

    public Single<Weather> loadWeather(Context context) {
        return ServiceLocator.instance.getWeatherApi()
                .getWeatherByCity(AppPreferences.getWeatherSelectedCity(context))
                .map(body -> new Weather(new JSONObject(body)));
    }
}
