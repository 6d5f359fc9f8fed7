/*
 * Downloads the catalogue of every transport alert feed from the widget base URL and parses the
 * top-level JSON array into TransportFeed objects under "result". GetSelectedTransportFeedsWorker
 * runs it to look up selected feeds that have no alerts.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.transport;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetAllFeedsWorker extends BaseWorker {

    private final static String URL = "%s/alert-api/v1/twitter/feeds/list";

    public GetAllFeedsWorker(Context context) {
        super(context);
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        return String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl());
    }

    @Override
    public Bundle parseJson(String jsonResult, Bundle result) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which List.class alone
        // would lose. Gson builds an ArrayList for a List type, so the assignment to ArrayList
        // below works.
        Type listType = new TypeToken<List<TransportFeed>>() {
        }.getType();
        ArrayList<TransportFeed> feedsList = gson.fromJson(jsonResult, listType);
        result.putParcelableArrayList("result", feedsList);
        return result;
    }
}
