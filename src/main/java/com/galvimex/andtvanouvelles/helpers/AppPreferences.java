/*
 * Reads and writes the app's persisted settings in the default SharedPreferences. Each value sits
 * under a key taken from a string resource, so a getter and its setter must use the same resource.
 * Setters save with apply(), which updates the in-memory map at once and writes to disk in the
 * background. Node lists are stored as JSON through Gson, and once a setter runs they are also
 * held in static fields that the getters return instead of parsing again. Getters fall back to
 * fixed defaults when a key was never written.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.init.models.Region;
import com.galvimex.andtvanouvelles.api.init.models.Widget;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every member is static; the only state outside the preferences file is the two cached section
 * lists.
 */
public final class AppPreferences {

    /**
     * Last list passed to setSections; while it stays null, getSections parses the stored JSON on
     * every call.
     */
    private static List<Node> sections;

    /**
     * Last list passed to setMainSections; while it stays null, getMainSections parses the stored
     * JSON on every call.
     */
    private static List<Node> mainSections;

    /**
     * Stored as given; getAwsEndpointArn reads it back with "" as the default.
     */
    public static void setAwsEndpointArn(Context context, String arn) {
        getPreferences(context).edit().putString(context.getString(R.string.prefs_aws_endpoint_arn), arn).apply();
    }

    /**
     * Read back by isGcmRegistered, which defaults to false.
     */
    public static void setGcmRegistered(Context context, boolean registered) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.prefs_gcm_registered), registered).apply();
    }

    /**
     * Read back by getAwsSubscriptionArn, which defaults to "".
     */
    public static void setAwsSubscriptionArn(Context context, String arn) {
        getPreferences(context).edit().putString(context.getString(R.string.prefs_aws_subscription_arn), arn).apply();
    }

    /**
     * Read back by getTutorialLaunches, which starts at 0 when nothing was written.
     */
    public static void setTutorialLaunches(Context context, int launches) {
        getPreferences(context).edit().putInt(context.getString(R.string.prefs_tutorial_launches), launches).apply();
    }

    /**
     * Read back by getBreakingNewsLastClosedBannerId with "" as the default.
     */
    public static void setBreakingNewsLastClosedBannerId(Context context, String bannerId) {
        getPreferences(context).edit().putString(context.getString(R.string.prefs_breaking_news_last_closed_banner_id), bannerId).apply();
    }

    /**
     * Writes latitude and longitude as strings in one editor, so the pair is saved together; a
     * null location leaves the previous pair untouched.
     */
    public static void setLastLocation(Context context, Location location) {
        if (location != null) {
            getPreferences(context).edit()
                    .putString(context.getString(R.string.prefs_last_location_latitude), String.valueOf(location.getLatitude()))
                    .putString(context.getString(R.string.prefs_last_location_longitude), String.valueOf(location.getLongitude()))
                    .apply();
        }
    }

    /**
     * getLastVersionCheck returns -1 until this has been called once.
     */
    public static void setLastVersionCheck(Context context, long timestamp) {
        getPreferences(context).edit().putLong(context.getString(R.string.prefs_last_version_check), timestamp).apply();
    }

    /**
     * Read back by isOobeLocationRequested, which defaults to false.
     */
    public static void setOobeLocationRequested(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.prefs_oobe_location_requested), value).apply();
    }

    /**
     * Sets the in-memory cache before the disk write is queued, so the next getMainSections call
     * returns this same list object.
     */
    public static void setMainSections(Context context, List<Node> nodes) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Gson gson = new Gson();
        String jsonSections = gson.toJson(nodes);
        mainSections = nodes;
        editor.putString(context.getString(R.string.prefs_sections_main), jsonSections);
        editor.apply();
    }

    /**
     * Read back by isOobeShown, which defaults to false.
     */
    public static void setOobeShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.prefs_oobe_shown), value).apply();
    }

    /**
     * Sets the in-memory cache first, so the next getSections call returns this same list object
     * instead of parsing the JSON.
     */
    public static void setSections(Context context, List<Node> nodes) {
        sections = nodes;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Gson gson = new Gson();
        String jsonSections = gson.toJson(nodes);
        editor.putString(context.getString(R.string.prefs_sections), jsonSections);
        editor.apply();
    }

    /**
     * getRoadsSelectedRegion returns "" when no region was saved.
     */
    public static void setRoadsSelectedRegion(Context context, String regionId) {
        getPreferences(context).edit().putString(context.getString(R.string.prefs_roads_selected_region), regionId).apply();
    }

    /**
     * Copies the list into a TreeSet, which drops duplicates and sorts the IDs before they are
     * stored as a string set.
     */
    public static void setSelectedSchools(Context context, List<String> schools) {
        getPreferences(context).edit().putStringSet(context.getString(R.string.prefs_selected_schools), new TreeSet<>(schools)).apply();
    }

    public static void setLastUpdateOfSchools(Context context, long timestamp) {
        getPreferences(context).edit().putLong(context.getString(R.string.prefs_last_update_of_schools), timestamp).apply();
    }

    /**
     * Writes both region fields together; getRegion rebuilds a Region only when both read back
     * non-empty.
     */
    public static void setRegion(Context context, Region region) {
        getPreferences(context).edit()
                .putString(context.getString(R.string.prefs_region_api_id), region.getApiId())
                .putString(context.getString(R.string.prefs_region_name), region.getDisplayName())
                .apply();
    }

    /**
     * Gson encodes the ID as a JSON string literal, quotes included, so abc is stored as "abc" in
     * quotes. getSectionsApiId must therefore decode it with Gson rather than read it raw.
     */
    public static void setSectionsApiId(Context context, String apiId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Gson gson = new Gson();
        String apiIdString = gson.toJson(apiId);
        editor.putString(context.getString(R.string.prefs_sections_api_id), apiIdString);
        editor.apply();
    }

    /**
     * Stored as plain text, unlike setSectionsApiId, and read back raw by getShowApiId.
     */
    public static void setShowApiId(Context context, String apiId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(context.getString(R.string.prefs_show_api_id), apiId);
        editor.apply();
    }

    /**
     * TreeSet sorts the feed IDs and drops duplicates before storing.
     */
    public static void setSelectedTransports(Context context, List<String> transports) {
        getPreferences(context).edit().putStringSet(context.getString(R.string.prefs_selected_transports), new TreeSet<>(transports)).apply();
    }

    public static void setLastUpdateOfTransport(Context context, long timestamp) {
        getPreferences(context).edit().putLong(context.getString(R.string.prefs_last_update_of_transport), timestamp).apply();
    }

    public static void setWeatherSelectedCity(Context context, String cityId) {
        getPreferences(context).edit().putString(context.getString(R.string.prefs_weather_selected_city), cityId).apply();
    }

    public static String getAwsEndpointArn(Context context) {
        return getPreferences(context).getString(context.getString(R.string.prefs_aws_endpoint_arn), "");
    }

    public static String getAwsSubscriptionArn(Context context) {
        return getPreferences(context).getString(context.getString(R.string.prefs_aws_subscription_arn), "");
    }

    public static int getTutorialLaunches(Context context) {
        return getPreferences(context).getInt(context.getString(R.string.prefs_tutorial_launches), 0);
    }

    public static String getBreakingNewsLastClosedBannerId(Context context) {
        return getPreferences(context).getString(context.getString(R.string.prefs_breaking_news_last_closed_banner_id), "");
    }

    /**
     * A missing coordinate reads as "0". The method returns null when either coordinate equals 0,
     * so a pair is restored only when both values are non-zero.
     */
    public static Location getLastLocation(Context context) {
        double longitude = Double.valueOf(getPreferences(context).getString(context.getString(R.string.prefs_last_location_longitude), "0"));
        double latitude = Double.valueOf(getPreferences(context).getString(context.getString(R.string.prefs_last_location_latitude), "0"));
        if ((longitude != 0) && (latitude != 0)) {
            // The provider name is empty; only latitude and longitude are restored, and other
            // Location fields keep their defaults.
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        return null;
    }

    public static long getLastVersionCheck(Context context) {
        return getPreferences(context).getLong(context.getString(R.string.prefs_last_version_check), -1L);
    }

    /**
     * Returns the cached list when one is set. Otherwise it parses the stored JSON on each call
     * without caching the result, and returns a new empty list when nothing is stored.
     */
    public static List<Node> getMainSections(Context context) {
        if (mainSections == null) {
            SharedPreferences preferences = getPreferences(context);
            Gson gson = new Gson();
            String jsonSections = preferences.getString(context.getString(R.string.prefs_sections_main), null);
            if ((jsonSections == null) || jsonSections.isEmpty()) {
                return new ArrayList<>();
            }
            // The anonymous TypeToken subclass captures the generic List<Node> type, so Gson
            // builds Node elements rather than generic maps.
            return gson.fromJson(jsonSections, new TypeToken<List<Node>>(){}.getType());
        } else {
            return mainSections;
        }
    }

    /**
     * Same lookup as getMainSections, but it returns null rather than an empty list when nothing
     * is stored, so callers must check for null.
     */
    public static List<Node> getSections(Context context) {
        if (sections == null) {
            SharedPreferences preferences = getPreferences(context);
            Gson gson = new Gson();
            String jsonSections = preferences.getString(context.getString(R.string.prefs_sections), null);
            if ((jsonSections == null) || jsonSections.isEmpty()) {
                return null;
            }
            return gson.fromJson(jsonSections, new TypeToken<List<Node>>(){}.getType());
        } else {
            return sections;
        }
    }

    /**
     * Every accessor goes through here, so all keys live in the package's default preferences
     * file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getRoadsSelectedRegion(Context context) {
        return getPreferences(context).getString(context.getString(R.string.prefs_roads_selected_region), "");
    }

    public static long getLastUpdateOfSchools(Context context) {
        return getPreferences(context).getLong(context.getString(R.string.prefs_last_update_of_schools), 0L);
    }

    /**
     * Returns the set held by SharedPreferences, which must not be changed in place; this is why
     * removeSelectedSchool copies it first.
     */
    public static Set<String> getSelectedSchools(Context context) {
        return getPreferences(context).getStringSet(context.getString(R.string.prefs_selected_schools), new TreeSet<>());
    }

    /**
     * Both parts are read with null defaults, and TextUtils.isEmpty treats null and "" alike, so a
     * half-written region yields null.
     */
    public static Region getRegion(Context context) {
        SharedPreferences preferences = getPreferences(context);

        String apiId = preferences.getString(context.getString(R.string.prefs_region_api_id), null);
        String displayName = preferences.getString(context.getString(R.string.prefs_region_name), null);

        if (!TextUtils.isEmpty(apiId) && !TextUtils.isEmpty(displayName)) {
            return  new Region(apiId, displayName);
        }
        return null;
    }

    /**
     * Returns "general_home_filter_id" when the key is missing or empty; otherwise it decodes the
     * JSON string that setSectionsApiId wrote.
     */
    public static String getSectionsApiId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Gson gson = new Gson();
        String apiId = preferences.getString(context.getString(R.string.prefs_sections_api_id), null);
        if ((apiId == null) || apiId.isEmpty()) {
            return "general_home_filter_id";
        }
        return gson.fromJson(apiId, String.class);
    }

    /**
     * Same default ID as getSectionsApiId, but the value is read back as raw text.
     */
    public static String getShowApiId(Context context){
        return getPreferences(context).getString(context.getString(R.string.prefs_show_api_id), "general_home_filter_id");
    }

    /**
     * When the key was never written, builds a default set from the feed IDs in the init config's
     * widget defaults; this default is not saved. A stored empty set is not null, so it is
     * returned as is.
     */
    public static Set<String> getSelectedTransports(Context context) {
        Set<String> value = getPreferences(context).getStringSet(context.getString(R.string.prefs_selected_transports), null);
        if (value == null) {
            Widget widget = NetcoApplication.getInitConfig().getWidget();
            Widget.Defaults defaults = widget.getDefaults();
            Widget.Defaults.Transport transport = defaults.getTransport();
            value = new TreeSet<>();
            // Feed IDs go into a TreeSet, matching the sorted, duplicate-free form the setter
            // stores.
            for (Widget.Defaults.Transport.Feed feed : transport.getFeeds()) {
                value.add(feed.getFeedId());
            }
        }
        return value;
    }

    public static long getLastUpdateOfTransport(Context context) {
        return getPreferences(context).getLong(context.getString(R.string.prefs_last_update_of_transport), 0);
    }

    /**
     * Comes from the system's secure settings, not from the preferences file.
     */
    public static String getAndroidId(Context context) {
       return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWeatherSelectedCity(Context context) {
        return getPreferences(context).getString(context.getString(R.string.prefs_weather_selected_city), "");
    }

    /**
     * Alerts count as enabled until setAlertsEnabled stores false.
     */
    public static boolean isAlertsEnabled(Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.prefs_alerts_enabled), true);
    }

    public static boolean isGcmRegistered(Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.prefs_gcm_registered), false);
    }

    public static boolean isOobeLocationRequested(Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.prefs_oobe_location_requested), false);
    }

    public static boolean isOobeShown(Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.prefs_oobe_shown), false);
    }

    /**
     * Works on a copy because the set from getStringSet must not be modified. Removing an ID that
     * is not selected rewrites the same set unchanged.
     */
    public static void removeSelectedSchool(Context context, String schoolId) {
        Set<String> selectedSchools = new TreeSet<>(getSelectedSchools(context));
        selectedSchools.remove(schoolId);
        setSelectedSchools(context, new ArrayList<>(selectedSchools));
    }

    /**
     * Starts from getSelectedTransports, so the first removal on a fresh install saves the default
     * feed set minus this ID. That saved set then replaces the computed default from then on.
     */
    public static void removeSelectedTransport(Context context, String transportId) {
        Set<String> selectedTransports = new TreeSet<>(getSelectedTransports(context));
        selectedTransports.remove(transportId);
        setSelectedTransports(context, new ArrayList<>(selectedTransports));
    }

    /**
     * Read back by isAlertsEnabled, whose default is true.
     */
    public static void setAlertsEnabled(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.prefs_alerts_enabled), value).apply();
    }

}
