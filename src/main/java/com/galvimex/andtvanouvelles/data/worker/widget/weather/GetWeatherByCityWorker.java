/*
 * Fetches the forecast for one town. getUrl takes the town from the "city_name" param and encodes
 * it into the path. parseJson receives a JSONObject and wraps it in a Weather stored as a
 * Parcelable under "result".
 */
package com.galvimex.andtvanouvelles.data.worker.widget.weather;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.UrlPathEncoder;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;

import java.util.Locale;

import org.json.JSONObject;

public class GetWeatherByCityWorker extends BaseJsonObjectWorker {

    private final static String URL = "%s/alert-api/v1/meteo/forecast/town/%s";

    private static final String TAG = "GetWeatherByCityWorker";

    public GetWeatherByCityWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        String cityName = params.getString("city_name");
        // The town is encoded as a path segment so that spaces or slashes in a name do not change
        // the route.
        return String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl(), UrlPathEncoder.encode(cityName));
    }


    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle result) {
        result.putParcelable("result", new Weather(jsonObject));
        return result;
    }


}
