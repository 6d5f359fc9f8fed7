/*
 * Asks the widget alert API for the town at a coordinate and stores the parsed City under "city".
 * The coordinate comes from the "location" param or, failing that, from the last location saved in
 * AppPreferences; with neither, getUrl returns null. Subclasses supply an extra path segment
 * through getUrlPathByWidgetType.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.base;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.City;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;

public class GetCityByLocationWorker extends BaseJsonObjectWorker {

    private static final String TAG = GetCityByLocationWorker.class.getSimpleName();
    private static final String URL = "%s/alert-api/v1/%s/town-from-coordinate?lat=%s&long=%s&encrypted=%s";

    public GetCityByLocationWorker(Context context) {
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

        // Locale.US keeps a dot as the decimal separator, giving 45.63 rather than 45,63 under a
        // French default locale. encrypted is always sent as 0.
        String url = String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl(),
                getUrlPathByWidgetType(), location.getLatitude(), location.getLongitude(), 0);

        return url;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle params) {
        City city = new City(jsonObject);

        params.putParcelable("city", city);

        return params;
    }

    /**
     * The default empty segment produces ".../v1//town-from-coordinate"; subclasses override this
     * to insert a widget-specific segment.
     */
    protected String getUrlPathByWidgetType() {
        return "";
    }

}
