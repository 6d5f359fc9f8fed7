/*
 * Drives DataService the way the app does. request sends a WorkerType ordinal through a
 * RequestManager, takes the service intent Robolectric recorded, runs DataService on it by hand,
 * and waits for the listener. Each listener callback appends to outcomes. Success and error also
 * keep their bundle in lastResult, so request can tell which answer its own call produced. Tests
 * cover account info, weather, roads, schools, transport, geocoding, a URL check, a version check
 * on a second server, and the cache callback that comes before a repeated request's fresh result.
 */
package com.galvimex.andtvanouvelles.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.foxykeep.datadroid.activity.RequestFinishedListener;
import com.foxykeep.datadroid.activity.RequestManager;
import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.data.bo.RegionResult;
import com.galvimex.andtvanouvelles.data.bo.User;
import com.galvimex.andtvanouvelles.data.bo.Version;
import com.galvimex.andtvanouvelles.data.bo.widget.City;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsInformation;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.School;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.SchoolsDetails;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/**
 * Each WorkerType sent through RequestManager as the screens send it, run by DataService on the
 * intent the manager started, answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Outcomes in arrival order, such as "success GET_ROADS". request looks only at entries added
     * after its own call.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Bundle of the latest success or error. The cache callback leaves it untouched.
     */
    private Bundle lastResult;
    private RequestManager manager;

    @Before
    public void setUp() {
        server.pointAppAtServer();
        // The listener receives the request type as an ordinal and maps it back through
        // WorkerType.values(). It therefore relies on request passing type.ordinal() to execute.
        manager = new RequestManager(app, null, new RequestFinishedListener() {
            @Override
            public void onRequestFinishedSuccess(int ordinal, Bundle resultData) {
                outcomes.add("success " + WorkerType.values()[ordinal]);
                lastResult = resultData;
            }

            @Override
            public void onRequestFinishedError(int ordinal, Bundle resultData) {
                outcomes.add("error " + WorkerType.values()[ordinal]);
                lastResult = resultData;
            }

            @Override
            public void onCacheRequestFinishedSuccess(int ordinal, Bundle resultData) {
                outcomes.add("cache " + WorkerType.values()[ordinal]);
            }
        });
    }

    /** Sends the request, runs DataService on the intent as Android would, and waits for the answer on the main thread. */
    private Bundle request(WorkerType type, Bundle params) throws InterruptedException {
        // The log size is remembered so that only outcomes of this call are considered.
        int before = outcomes.size();
        manager.execute(type.ordinal(), params, false, false);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and then
        // given the intent with start id 1. onCreate has to run before startCommand.
        Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
        // Waits up to 10 seconds for a success or error entry after before. A cache entry alone
        // does not end the wait, because the network answer follows it. The boolean result is
        // ignored, and the last-entry check below decides what is returned.
        MainLooperWait.until(() -> outcomes.subList(before, outcomes.size()).stream().anyMatch(o -> !o.startsWith("cache")), 10_000);
        // Returns the bundle only when the newest entry is a success. An error gives null, which
        // is how tests assert failures such as an unknown token.
        return outcomes.get(outcomes.size() - 1).startsWith("success") ? lastResult : null;
    }

    private static Location location(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /**
     * Puts the location under the "location" key, which the location-based requests in these tests
     * use.
     */
    private static Bundle at(Location location) {
        Bundle params = new Bundle();
        params.putParcelable("location", location);
        return params;
    }

    @Test
    public void accountInfoStoresTheProfileRegionAndAnUnknownTokenFails() throws Exception {
        Bundle params = new Bundle();
        params.putString("token", "token-abc");
        // An accepted token returns a User whose preferred region is quebec, and the worker also
        // stores that region as the app's current one.
        User user = request(WorkerType.GET_ACCOUNT_INFO, params).getParcelable("result");
        assertEquals("quebec", user.preference.localization.id);
        assertEquals("quebec", AppPreferences.getRegion(app).getApiId());

        params.putString("token", "no-such-token");
        assertNull(request(WorkerType.GET_ACCOUNT_INFO, params));
    }

    @Test
    public void weatherComesForTheNearestTownElseTheSavedOrDefaultOne() throws Exception {
        // Coordinates near Québec city pick that town and save it as the selected weather city.
        // With no location and an empty saved city the answer is Montréal. An unknown saved city
        // ends as an error.
        Weather nearQuebec = request(WorkerType.GET_WEATHER, at(location(46.81, -71.21))).getParcelable("result");
        assertEquals("Québec", nearQuebec.getTown());
        assertEquals("Québec", AppPreferences.getWeatherSelectedCity(app));

        AppPreferences.setWeatherSelectedCity(app, "");
        Weather fallback = request(WorkerType.GET_WEATHER, new Bundle()).getParcelable("result");
        assertEquals("Montréal", fallback.getTown());

        AppPreferences.setWeatherSelectedCity(app, "Atlantide");
        assertNull(request(WorkerType.GET_WEATHER, new Bundle()));

        ArrayList<City> cities = request(WorkerType.GET_WEATHER_CITIES, new Bundle()).getParcelableArrayList("result");
        assertEquals(3, cities.size());
    }

    @Test
    public void roadsOfTheRegionFoundByLocationAndNoneForAnUnknownSavedRegion() throws Exception {
        // Coordinates in Montréal resolve to the Montréal roads region, which is saved and gives
        // two roads. The first road's label reads Autoroute 20.
        ArrayList<RoadsInformation> roads = request(WorkerType.GET_ROADS, at(location(45.50, -73.57))).getParcelableArrayList("result");
        assertEquals(2, roads.size());
        assertEquals("Montréal", AppPreferences.getRoadsSelectedRegion(app));
        assertEquals("Autoroute 20", roads.get(0).getRouteTypeLabel(app));

        ArrayList<RoadsRegion> regions = request(WorkerType.GET_ALL_REGIONS, new Bundle()).getParcelableArrayList("result");
        assertEquals(3, regions.size());

        AppPreferences.setRoadsSelectedRegion(app, "Atlantide");
        // An unknown saved region still succeeds, but with no "result" key. Weather differs here,
        // since an unknown town there is an error.
        assertFalse(request(WorkerType.GET_ROADS, new Bundle()).containsKey("result"));
    }

    @Test
    public void schoolsListAndTheSelectedOnesFromJsonp() throws Exception {
        ArrayList<School> all = request(WorkerType.GET_ALL_SCHOOLS, new Bundle()).getParcelableArrayList("result");
        assertEquals(3, all.size());
        assertEquals("École du Parc", all.get(0).title);

        // With no schools selected the worker reports an error, so request returns null. After ids
        // 12 and 40 are selected, their details come back in that order, the first closed and the
        // second open.
        assertNull("nothing selected", request(WorkerType.GET_SELECTED_SCHOOLS, new Bundle()));

        AppPreferences.setSelectedSchools(app, List.of("12", "40"));
        ArrayList<SchoolsDetails> selected = request(WorkerType.GET_SELECTED_SCHOOLS, new Bundle()).getParcelableArrayList("result");
        assertEquals(2, selected.size());
        assertEquals(List.of(true, false), List.of(selected.get(0).isClosed(), selected.get(1).isClosed()));
    }

    @Test
    public void transportFeedsWithAlertsAndTheSelectedOnes() throws Exception {
        ArrayList<TransportFeed> all = request(WorkerType.GET_ALL_TRANSPORT_FEEDS, new Bundle()).getParcelableArrayList("result");
        assertEquals(3, all.size());

        AppPreferences.setSelectedTransports(app, List.of("1", "2"));
        // Feeds 1 and 2 come back in the selected order. With only_transport_with_alerts set, just
        // one of them remains, so only one of the two has an alert.
        ArrayList<TransportFeed> shown = request(WorkerType.GET_SELECTED_TRANSPORT_FEEDS, new Bundle()).getParcelableArrayList("result");
        assertEquals(List.of("1", "2"), List.of(shown.get(0).feedId, shown.get(1).feedId));
        assertTrue(shown.get(0).text.startsWith("Ligne orange"));

        Bundle alertsOnly = new Bundle();
        alertsOnly.putBoolean("only_transport_with_alerts", true);
        assertEquals(1, request(WorkerType.GET_SELECTED_TRANSPORT_FEEDS, alertsOnly).getParcelableArrayList("result").size());
    }

    /** The device's geocoder, answering every location with the given address. */
    @Implements(Geocoder.class)
    public static class ShadowFixedGeocoder {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = ShadowFixedGeocoder.class)
    public void geocodedTownGivesItsRegionAndAnUnknownTownTheDefaultOne() throws Exception {
        // A locality of Trois Rivières in Québec maps to the mauricie region, which becomes the
        // app's region.
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Trois Rivières");
        address.setAdminArea("Québec");
        ShadowFixedGeocoder.address = address;
        RegionResult region = request(WorkerType.GEOCODE_LOCATION, at(location(46.34, -72.54))).getParcelable("result");
        assertEquals("mauricie", region.id);
        assertEquals("mauricie", AppPreferences.getRegion(app).getApiId());

        address.setLocality("Atlantide");
        // An unknown locality still succeeds, but with no result.
        assertFalse(request(WorkerType.GEOCODE_LOCATION, at(location(0, 0))).containsKey("result"));
        // the config's default region, stored with an empty name
        assertEquals("montreal", AppPreferences.getPreferences(app).getString(app.getString(R.string.prefs_region_api_id), null));
    }

    @Test
    public void urlCheckGivesTheResponseCode() throws Exception {
        Bundle params = new Bundle();
        params.putString("url", server.url("/api/stories/s1"));
        assertEquals(200, request(WorkerType.CHECK_URL_RESPONSE, params).getInt("WORKER_RESPONSE_CODE"));
    }

    @Test
    public void signedVersionCheckAtTheConfiguredAddress() throws Exception {
        // The version URL is a resource string, so a second server is started on that string's
        // port. The finally block stops it even if an assertion fails.
        int port = new java.net.URL(app.getString(R.string.check_version_url_nsapi)).getPort();
        StandInServer shipped = StandInServer.start(port);
        try {
            Version version = request(WorkerType.CHECK_APP_VERSION, new Bundle()).getParcelable("result");
            assertEquals("1.2", version.latestVersion);
            assertEquals("1.0", version.minVersion);
        } finally {
            shipped.stop();
        }
    }

    @Test
    public void aRepeatedRequestIsAnsweredFromTheCacheFirst() throws Exception {
        assertNotNull(request(WorkerType.GET_ALL_REGIONS, new Bundle()));
        assertNotNull(request(WorkerType.GET_ALL_REGIONS, new Bundle()));
        // The second call first gets a cache callback for the stored result, then a fresh success.
        // request waits past the cache entry, so both calls return a non-null bundle.
        assertEquals(List.of("success GET_ALL_REGIONS", "cache GET_ALL_REGIONS", "success GET_ALL_REGIONS"), outcomes);
    }
}
