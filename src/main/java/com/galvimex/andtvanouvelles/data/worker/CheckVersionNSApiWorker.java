/*
 * Sends a signed version-check request. The URL is built from a string resource filled with the
 * app's package name and the device language, and the secret key comes from another resource and
 * is handed to the base class. The reply's "application" object becomes a Version stored under
 * "result".
 */
package com.galvimex.andtvanouvelles.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.data.bo.Version;
import com.galvimex.signing.workers.SigningBaseWorker;
import com.nurun.lcn.R;

import java.util.Locale;

import org.json.JSONObject;

public class CheckVersionNSApiWorker extends SigningBaseWorker {

    private static final String APPLICATION = "application";

    public CheckVersionNSApiWorker(Context context) {
        super(context);
    }

    @Override
    public String getSecretKey(Bundle params) {
        return mContext.getString(R.string.nsapi_secret);
    }

    @Override
    public String getUrl(Bundle params) {
        String packageName = mContext.getPackageName();
        String language = Locale.getDefault().getLanguage();
        // Example: the resource format is filled with the package name and a language code such as
        // "fr" taken from Locale.getDefault.
        return mContext.getString(R.string.check_version_url_nsapi, packageName, language);
    }

    @Override
    public Bundle parseJson(String jsonString, Bundle params) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONObject yields null when "application" is missing or is not an object, and
            // that null is passed to the Version constructor.
            JSONObject app = jsonObject.optJSONObject(APPLICATION);
            params.putParcelable("result", new Version(app));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure is printed, and null is returned instead of params.
        return null;
    }

}
