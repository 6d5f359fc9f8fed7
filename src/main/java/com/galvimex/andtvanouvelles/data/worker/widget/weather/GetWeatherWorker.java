/*
 * Chooses the town for the weather widget and fetches its forecast. start replaces the base
 * request flow and resolves a town from a location, the saved town or the config default. It then
 * delegates to GetWeatherByCityWorker and returns that worker's bundle. A town found from a
 * location is saved as the selected town for later calls.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.weather;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.api.init.models.Widget;
import com.galvimex.andtvanouvelles.data.bo.widget.City;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.json.JSONObject;

public class GetWeatherWorker extends BaseJsonObjectWorker {

    public GetWeatherWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        //не вызывается, остался от унаследованного BaseJsonObjectWorker
        return null;
    }

    @Override
    public Bundle parseJson(JSONObject jsonResult, Bundle result) {
        //не вызывается, остался от унаследованного BaseJsonObjectWorker
        return result;
    }

    @Override
    public Bundle start(Bundle params) {
        Location currentLocation = params.getParcelable("location");
        String selectedWeatherCity = AppPreferences.getWeatherSelectedCity(mContext);
        // The last known location is used only when neither a location param nor a saved town
        // exists. With a saved town and no param, the saved town is used directly.
        if (TextUtils.isEmpty(selectedWeatherCity) && currentLocation == null) {
            currentLocation = AppPreferences.getLastLocation(mContext);
        }
        Bundle result = new Bundle();

        BaseWorker worker;
        Bundle locationResult;
        // The assignment inside the condition runs the location lookup only when a location is
        // known, and a null bundle from it sends control to the else branch.
        if (currentLocation != null
                && (locationResult = new GetWeatherCityByLocationWorker(mContext).start(params)) != null) {
            City currentCity = locationResult.getParcelable("city");
            // With no town found, the saved town or the config default is used instead.
            if (currentCity != null && !TextUtils.isEmpty(currentCity.getTown())) {
                result.putString("city_name", currentCity.getTown());
                // Saving the town means later runs without a location still reach it through
                // fallbackTown.
                AppPreferences.setWeatherSelectedCity(mContext, currentCity.getTown());
            } else {
                result.putString("city_name", fallbackTown(selectedWeatherCity));
            }
            worker = new GetWeatherByCityWorker(mContext);
            return worker.start(result);
        } else {
            //если координаты не определены, или произла ошибка при опр. города по координатам, берем или последний выбранный город
            //или по умолчанию из конфига
            result.putString("city_name", fallbackTown(selectedWeatherCity));
            worker = new GetWeatherByCityWorker(mContext);
            return worker.start(result);
        }
    }

    /**
     * The last selected town, else the config's default town.
     */
    private String fallbackTown(String selectedWeatherCity) {
        // TextUtils.isEmpty treats null and "" alike, so a preference that was never saved also
        // falls through to the config default.
        if (TextUtils.isEmpty(selectedWeatherCity)) {
            Widget.Defaults.Weather weather = getConfig().getWidget().getDefaults().getWeather();
            return weather.getTown();
        }
        return selectedWeatherCity;
    }
}
