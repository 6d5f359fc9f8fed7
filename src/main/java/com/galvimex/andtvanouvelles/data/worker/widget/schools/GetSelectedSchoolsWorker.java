/*
 * Fetches details for only the schools the user selected. getUrl reads the chosen institution ids
 * from AppPreferences and puts them in the query. parseJson unwraps the JSONP reply, maps it with
 * Gson onto SchoolsListDetails and stores its institutions list under "result". With nothing
 * selected, getUrl yields null instead of a URL.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.schools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.SchoolsListDetails;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.util.Locale;
import java.util.Set;

public class GetSelectedSchoolsWorker extends BaseWorker {

    private final static String URL = "%s/api/v1/institutions?callback=cb_data_select&&institutionsIds=%s";

    public GetSelectedSchoolsWorker(Context context) {
        super(context);
    }


    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        Set<String> selectedIds = AppPreferences.getSelectedSchools(mContext);
        // An empty selection yields null rather than a query with an empty id list.
        if (selectedIds.isEmpty()) {
            return null;
        } else {
            // Ids are comma-joined in the set's iteration order, e.g. {"12","40"} gives
            // institutionsIds=12,40.
            String ids = TextUtils.join(",", selectedIds);
            return String.format(Locale.US,
                    URL, getConfig().getWidget().getSchoolsBaseUrl(), ids);
        }
    }

    @Override
    public Bundle parseJson(String jsonResult, Bundle result) {
        // The response is JSONP: keep only the payload inside the callback parentheses
        jsonResult = jsonResult.substring(jsonResult.indexOf("(") + 1, jsonResult.lastIndexOf(")"));

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        // Gson parse errors are unchecked and are not caught here, so a malformed payload
        // propagates to whoever called parseJson.
        SchoolsListDetails schoolsListDetails = gson.fromJson(jsonResult, SchoolsListDetails.class);
        result.putParcelableArrayList("result", schoolsListDetails.institutions);
        return result;
    }
}
