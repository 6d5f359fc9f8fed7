/*
 * Finds the road region for a coordinate through the widget alert API and stores the parsed
 * RoadsRegion under "result". The coordinate comes from the "location" param, then from the last
 * location saved in AppPreferences; if neither exists, getUrl returns null. GetRoadsWorker calls
 * this worker's start with its own params.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.roads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;

public class GetRegionByLocationWorker extends BaseJsonObjectWorker {

    private static final String TAG = GetRegionByLocationWorker.class.getSimpleName();
    private static final String URL = "%s/alert-api/v1/road/get-region-mtq-from-coordinate?lat=%s&long=%s&encrypted=%s";

    public GetRegionByLocationWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {
        Location location = params.getParcelable("location");

        if (location == null) {
            location = AppPreferences.getLastLocation(mContext);
        }

        if (location == null) {
            return null;
        }

        // Locale.US forces a dot decimal separator for latitude and longitude, for example
        // -73.52939, whatever the device locale. encrypted is fixed at 0.
        String url = String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl(),
                location.getLatitude(), location.getLongitude(), 0);

        return url;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle params) {
        // The whole response object becomes one region; GetRoadsWorker saves its name and passes
        // it on.
        RoadsRegion region = new RoadsRegion(jsonObject);

        params.putParcelable("result", region);

        return params;
    }
}
