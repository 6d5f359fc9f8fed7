/*
 * Specializes GetCityByLocationWorker for the weather widget by returning "meteo" as its
 * widget-type URL path.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.weather;

import android.content.Context;

import com.galvimex.andtvanouvelles.data.worker.widget.base.GetCityByLocationWorker;

public class GetWeatherCityByLocationWorker extends GetCityByLocationWorker {

    public GetWeatherCityByLocationWorker(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPathByWidgetType() {
        return "meteo";
    }
}
