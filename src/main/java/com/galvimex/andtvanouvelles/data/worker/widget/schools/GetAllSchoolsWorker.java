/*
 * Fetches the full list of schools for the schools widget. getUrl builds the list endpoint from
 * the configured schools base URL. parseJson unwraps the JSONP reply and turns its institutions
 * array into School objects stored under "result". The config is read again from NetcoApplication
 * on each call, so any change to it shows up in the next request.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.schools;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import common.base.android.json.JsonListParser;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.School;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllSchoolsWorker extends BaseWorker {

    private static final String TAG = "GetAllSchoolsWorker";

    /**
     * Key of the school array inside the unwrapped response object.
     */
    public static final String INSTITUTIONS = "institutions";

    /**
     * The callback parameter names the JSONP wrapper cb_data_select(...) that parseJson strips
     * before parsing.
     */
    private final static String URL = "%s/api/v1/institutions/list?callback=cb_data_select";

    public GetAllSchoolsWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        return String.format(Locale.US,
                URL, getConfig().getWidget().getSchoolsBaseUrl());
    }

    @Override
    public Bundle parseJson(String jsonResult, Bundle result) {
        // The response is JSONP: keep only the payload inside the callback parentheses
        jsonResult = jsonResult.substring(jsonResult.indexOf("(") + 1, jsonResult.lastIndexOf(")"));
        // Example: cb_data_select({"institutions":[...]}) becomes {"institutions":[...]}. A reply
        // with no closing parenthesis makes substring throw StringIndexOutOfBoundsException, and
        // this catch does not handle it.
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            ArrayList<School> schoolsList =
                    JsonListParser.parseList(jsonObject, INSTITUTIONS, School.class);
            result.putParcelableArrayList("result", schoolsList);
        } catch (JSONException e) {
            // On a parse failure the bundle is returned without a "result" entry, so callers have
            // to cope with its absence.
            Log.e(TAG, "Unable to parse schools response", e);
        }
        return result;
    }
}
