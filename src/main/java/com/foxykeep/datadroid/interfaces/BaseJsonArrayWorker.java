/*
 * Worker base for responses whose body is a JSON array. The string form of parseJson parses the
 * text and passes the array to the subclass overload. Text that does not parse as an array yields
 * null, which makes BaseWorker.start return null.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseJsonArrayWorker extends BaseWorker {
    public static final String TAG = "BaseJsonArrayWorker";

    public BaseJsonArrayWorker(Context context) {
        super(context);
    }

    public abstract Bundle parseJson(JSONArray jsonArray, Bundle results);

    @Override
    public Bundle parseJson(String jsonString, Bundle results) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            return parseJson(jsonArray, results);
        } catch (JSONException e) {
        	return null;
        }
    }

    public abstract String getUrl(Bundle bundle);

}
