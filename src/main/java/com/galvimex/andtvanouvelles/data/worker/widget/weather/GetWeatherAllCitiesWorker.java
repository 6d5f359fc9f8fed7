/*
 * Fetches the list of towns available for the weather widget from the widget base URL. It builds a
 * City from each element of the top-level JSON array and returns the list under "result".
 */
package com.galvimex.andtvanouvelles.data.worker.widget.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.City;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GetWeatherAllCitiesWorker extends BaseWorker {

    private final static String URL = "%s/alert-api/v1/meteo/towns";

    private static final String TAG = "GetWeatherAllCitiesWorker";

    public GetWeatherAllCitiesWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        return String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl());
    }

    @Override
    public Bundle parseJson(String jsonResult, Bundle result) {
        ArrayList<City> citiesList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to the City constructor.
                City w = new City(jsonArray.optJSONObject(i));
                citiesList.add(w);
            }
            result.putParcelableArrayList("result", citiesList);
        } catch (JSONException e) {
            // If the reply is not a JSON array, the bundle comes back without "result".
            Log.e(TAG, "Unable to parse cities response", e);
        }

        return result;
    }
}
