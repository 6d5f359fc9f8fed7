/*
 * Chains two workers to get road information. When a location is known, it first looks up that
 * location's road region, saves the region's name as the selected region, and fetches road
 * information for it; otherwise the road-information worker uses the saved or default region.
 * start builds its result entirely from the nested workers, so getUrl and parseJson here play no
 * part in it.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.roads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.json.JSONObject;

public class GetRoadsWorker extends BaseJsonObjectWorker {

    public GetRoadsWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {
        return null;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle params) {
        return params;
    }

    @Override
    public Bundle start(Bundle params) {
        Location location = params.getParcelable("location");

        // The last saved location is used only when no region is selected yet. With a saved
        // selection and no location param, the lookup is skipped and the saved region stands.
        if (TextUtils.isEmpty(AppPreferences.getRoadsSelectedRegion(mContext)) && location == null) {
            location = AppPreferences.getLastLocation(mContext);
        }

        Bundle findByRegionResult = new Bundle();
        if (location != null) {
            // This passes the original params, not the local location. When the location came from
            // preferences, GetRegionByLocationWorker's getUrl falls back to that same saved
            // location itself.
            Bundle regionByLocationResult = new GetRegionByLocationWorker(mContext).start(params);
            if (regionByLocationResult != null) {
                RoadsRegion region = regionByLocationResult.getParcelable("result");
                // A failed or empty lookup leaves findByRegionResult empty.
                if (region != null) {
                    AppPreferences.setRoadsSelectedRegion(mContext, region.name);
                    findByRegionResult.putParcelable("region", region);
                }
            }
        }

        // An empty bundle makes GetRoadsInformationWorker use the saved or default region, and its
        // returned bundle becomes this worker's result.
        return new GetRoadsInformationWorker(mContext).start(findByRegionResult);
    }
}
