/*
 * Loads the full list of road regions from the widget alert API and stores it as a parcelable list
 * under "result". The reply must be a JSON array, which JsonListParser turns into RoadsRegion
 * items.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.roads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import common.base.android.json.JsonListParser;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAllRegionsWorker extends BaseWorker {

    private static final String TAG = GetAllRegionsWorker.class.getSimpleName();
    /**
     * The path starts with a slash, so a widget base URL that already ends in one yields a double
     * slash.
     */
    private static final String URL = "%s/alert-api/v1/regions";

    public GetAllRegionsWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {
        String url = String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl());

        return url;
    }

    @Override
    public Bundle parseJson(String jsonString, Bundle params) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<RoadsRegion> regions = JsonListParser.parseList(jsonArray, RoadsRegion.class);

            // The cast requires the parsed list to be an ArrayList; any other List type would
            // throw ClassCastException here.
            params.putParcelableArrayList("result", (ArrayList<RoadsRegion>) regions);
        } catch (JSONException ex) {
            Log.e(TAG, "Unable to parse regions response", ex);
        }

        // On a JSON error the failure is logged, and params are returned without "result".
        return params;
    }
}
