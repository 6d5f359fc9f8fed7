/*
 * Loads the transport feeds the widget shows. getUrl asks for tweets of the selected feed ids,
 * falling back to the config's default feeds. parseJson merges the feeds returned with alerts with
 * the rest of the saved selection, which it finds by running GetAllFeedsWorker synchronously for
 * the full catalogue.
 */
package com.galvimex.andtvanouvelles.data.worker.widget.transport;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.api.init.models.Widget;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class GetSelectedTransportFeedsWorker extends BaseWorker {

    private final static String URL = "%s/alert-api/v1/twitter/tweetsbyFeedsIds/%s";

    public GetSelectedTransportFeedsWorker(Context context) {
        super(context);
    }

    /**
     * Linear search returning the first feed whose feedId equals the id, or null. TextUtils.equals
     * makes a null feedId match only a null id.
     */
    private TransportFeed getFeedById(ArrayList<TransportFeed> allFeeds, String feedId) {
        for (TransportFeed feed : allFeeds) {
            if (TextUtils.equals(feed.feedId, feedId)) {
                return feed;
            }
        }
        return null;
    }

    public InitConfig getConfig() {
        return NetcoApplication.getInitConfig();
    }

    @Override
    public String getUrl(Bundle params) {
        Set<String> selectedFeeds = AppPreferences.getSelectedTransports(mContext);
        if (selectedFeeds.isEmpty()) {
            // Nothing selected yet: fall back to the default feeds from the config
            Widget.Defaults.Transport transport = getConfig().getWidget().getDefaults().getTransport();
            // A TreeSet sorts and deduplicates the default ids, so the joined path comes out the
            // same for the same defaults.
            selectedFeeds = new TreeSet<>();
            for (Widget.Defaults.Transport.Feed feed : transport.getFeeds()) {
                selectedFeeds.add(feed.getFeedId());
            }
        }
        if (selectedFeeds.isEmpty()) {
            return null;
        } else {
            // Ids are joined with '+' into one path segment, e.g. {"a","b"} gives
            // .../tweetsbyFeedsIds/a+b.
            String ids = TextUtils.join("+", selectedFeeds);
            return String.format(Locale.US, URL, getConfig().getWidget().getBaseUrl(), ids);
        }
    }

    @Override
    public Bundle parseJson(String jsonResult, Bundle result) {
        // The flag is read from the result bundle, not from the request params, and defaults to
        // false. When true, only the feeds in the response are returned.
        boolean withAlertsOnly = result.getBoolean("only_transport_with_alerts", false);
        ArrayList<TransportFeed> allFeeds = new GetAllFeedsWorker(mContext).start(new Bundle()).getParcelableArrayList("result");
        // This reads only the saved selection, so when getUrl fell back to config defaults nothing
        // is added beyond the response.
        Set<String> selectedFeeds = AppPreferences.getSelectedTransports(mContext);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<TransportFeed>>() {
        }.getType();
        ArrayList<TransportFeed> feedsWithAlerts = gson.fromJson(jsonResult, listType);
        if (withAlertsOnly) {
            result.putParcelableArrayList("result", feedsWithAlerts);
            return result;
        } else {
            // Add the selected feeds that have no alerts so they are shown too
            ArrayList<TransportFeed> toShow = new ArrayList<>(feedsWithAlerts);
            // Example: the response holds feed A, the selection is {A, B} and B is in the
            // catalogue, so the output is [A, B]. A is skipped because it is already present, and
            // a selected id missing from the catalogue is dropped.
            for (String feedId : selectedFeeds) {
                TransportFeed selectFeed = getFeedById(allFeeds, feedId);
                if (selectFeed != null && getFeedById(toShow, feedId) == null) {
                    toShow.add(selectFeed);
                }
            }
            result.putParcelableArrayList("result", toShow);
            return result;
        }
    }
}
