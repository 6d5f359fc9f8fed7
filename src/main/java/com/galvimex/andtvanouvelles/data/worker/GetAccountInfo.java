/*
 * Fetches the user account for the "token" param from the auth service, builds a User from the
 * JSON object, and stores it under "result". When the user has a localization preference, it is
 * also saved as the app's region in AppPreferences.
 */
package com.galvimex.andtvanouvelles.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.api.init.models.Region;
import com.galvimex.andtvanouvelles.data.bo.User;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.json.JSONObject;

public class GetAccountInfo extends BaseJsonObjectWorker {

    /**
     * The format inserts no slash between the auth base URL and "auth", so the base URL must end
     * with one; the token becomes the last path segment.
     */
    private static final String URL = "%sauth/api/v2/user/tvan/%s";

    public GetAccountInfo(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {
        String token = params.getString("token");
        String url = String.format(URL, getConfig().getAuthBaseUrl(), token);

        return url;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle params) {
        User user = new User(jsonObject);

        // Either the preference or its localization may be absent; in that case the stored region
        // is left as it is.
        if (user.preference != null && user.preference.localization != null) {
            Region region = new Region(user.preference.localization.id, user.preference.localization.name);
            AppPreferences.setRegion(mContext, region);
        }

        params.putParcelable("result", user);

        return params;
    }
}
