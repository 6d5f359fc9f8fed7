/*
 * Resolves the device's position to a region and saves it as the user's region. start
 * reverse-geocodes the "location" param with the platform Geocoder, stores the first Address under
 * "address", and then runs the base start. getUrl turns that address's city and province into a
 * localization query, and parseJson saves the first returned region in AppPreferences and puts it
 * under "result". If geocoding finds nothing, no request is made and no region is saved.
 */
package com.galvimex.andtvanouvelles.data.worker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import common.base.android.json.JsonListParser;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.api.init.models.Region;
import com.galvimex.andtvanouvelles.data.bo.RegionResult;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GeocodeLocationWorker extends BaseWorker {

    private static final String TAG = GeocodeLocationWorker.class.getSimpleName();

    /**
     * Filled with the location base URL, the encoded city as the query value, and the encoded
     * province as its own query segment. nbResult=1 asks for a single match.
     */
    private static final String URL =
            "%smember/api/v1/localization/city/CA.QC/fr_CA?query=%s&%s&nbResult=1";

    public GeocodeLocationWorker(Context context) {
        super(context);
    }

    private Location createMockLocation() {
        Location location = new Location("gps");
        location.setLatitude(45.631635);
        location.setLongitude(-73.52939);

        return location;
    }

    /**
     * Encodes in ISO-8859-1: "Saint Jean" becomes "Saint+Jean" and "é" becomes "%E9".
     */
    private String getEncodeStringForRequest(String data) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the catch does not fire
            // in practice; if it did, the raw string would be returned.
            data = URLEncoder.encode(data, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {

        }

        return data;
    }

    /**
     * Returns the app-wide InitConfig, which supplies the location base URL and the default
     * region.
     */
    public InitConfig getConfig() {
        NetcoApplication app = (NetcoApplication) mContext.getApplicationContext();
        InitConfig config = NetcoApplication.getInitConfig();

        return config;
    }

    @Override
    public String getUrl(Bundle params) {

        // start stores this address before the base request runs, and getUrl depends on that
        // order.
        Address address = params.getParcelable("address");

        String city = getEncodeStringForRequest(address.getLocality());
        String province = getEncodeStringForRequest(address.getAdminArea());

        String url = String.format(Locale.US, URL, getConfig().getLocationBaseUrl(), city, province);

        return url;
    }

    @Override
    public Bundle parseJson(String jsonString, Bundle params) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<RegionResult> regionResults = JsonListParser.parseList(jsonArray, RegionResult.class);

            // Only the first result is used; an empty array falls through to the default-region
            // step below.
            if (regionResults.size() > 0) {
                RegionResult region = regionResults.get(0);

                Region mostlyCloseRegion = new Region(region.id, region.name);
                AppPreferences.setRegion(mContext, mostlyCloseRegion);

                params.putParcelable("result", region);

                return params;
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Reached on an empty result or a JSON error: the config's default region is saved, and
        // params are returned without "result".
        AppPreferences.setRegion(mContext, getConfig().getDefaultRegion());

        return params;
    }

    @Override
    public Bundle start(Bundle params) {
        Location location = params.getParcelable("location");

        // The French locale makes the Geocoder return address names in French.
        final Geocoder geocoder = new Geocoder(mContext, Locale.FRANCE);

        try {
            // Asks for at most one address. The call can throw, for example an IOException when
            // the service is unreachable, and the catch below logs it.
            final List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {

                Address address = addresses.get(0);

                params.putParcelable("address", address);

                // The network request runs only when an address was found.
                return super.start(params);
            }

        } catch (Exception e) {
            Log.e(TAG, "can't geocode location", e);
        }

        // Without an address, params return unchanged, with no "result" and no region saved.
        return params;
    }
}
