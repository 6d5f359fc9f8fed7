/*
 * Worker base for responses whose body is a JSON object. The string form of parseJson parses the
 * text and passes the object to the subclass overload. Text that does not parse as an object
 * yields null, which makes BaseWorker.start return null.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonObjectWorker extends BaseWorker {
    public static final String TAG = "BaseJsonObjectWorker";

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    public abstract Bundle parseJson(JSONObject jsonObject, Bundle results);

    @Override
    public Bundle parseJson(String jsonString, Bundle results) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return parseJson(jsonObject, results);
        } catch (JSONException e) {
        	return null;
        }
    }

    public abstract String getUrl(Bundle bundle);

}
