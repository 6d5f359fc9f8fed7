/*
 * Loads road information for one region from the widget alert API and stores it as a list under
 * "result". The region name comes, in order, from the "region" param, the region saved in
 * AppPreferences, or the config's default road region. The name is path-encoded into the URL, and
 * the JSON array reply is parsed into RoadsInformation items.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.roads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import common.base.android.json.JsonListParser;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.UrlPathEncoder;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsInformation;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GetRoadsInformationWorker extends BaseWorker {

    private static final String URL = "%s/alert-api/v1/road/%s";

    public GetRoadsInformationWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {
        RoadsRegion region = params.getParcelable("region");

        String regionName;

        if (region == null) {
            // With no region param, the user's saved selection is used.
            regionName = AppPreferences.getRoadsSelectedRegion(mContext);

            if (TextUtils.isEmpty(regionName)) {
                regionName = getConfig().getWidget().getDefaults().getRoad().getRegion();
                // Saving the default means later calls find a selection already stored and skip
                // this branch.
                AppPreferences.setRoadsSelectedRegion(mContext, regionName);
            }
        } else {
            regionName = region.name;
        }

        // Encoded because the name goes into a URL path segment, where characters such as spaces
        // or accents cannot appear raw.
        regionName = UrlPathEncoder.encode(regionName);

        String url = String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl(), regionName);

        return url;
    }

    @Override
    public Bundle parseJson(String jsonString, Bundle params) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<RoadsInformation> regions = JsonListParser.parseList(jsonArray, RoadsInformation.class);

            // The cast requires the parsed list to be an ArrayList, or a ClassCastException is
            // thrown.
            params.putParcelableArrayList("result", (ArrayList<RoadsInformation>) regions);
        } catch (JSONException ex) {
            Log.e(GetRoadsInformationWorker.class.getSimpleName(), "Unable to parse roads response", ex);
        }

        // On a JSON error the failure is logged, and params are returned without "result".
        return params;
    }
}
