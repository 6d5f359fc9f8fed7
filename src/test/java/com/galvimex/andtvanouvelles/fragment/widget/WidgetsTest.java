/*
 * Starts HomeActivity in the land configuration and walks each widget card through its detail page
 * and picker, with server data coming through DataService requests that ServedRequests serves
 * while the test waits. start() must run first in each test because every page lookup reads the
 * home field it sets. page(card) finds a card inside PagerWidgetFragment, or else whatever page
 * fills the fragment_widget container. rowViews forces RecyclerView layout so every row exists to
 * be read, and search and back idle the main looper so UI changes land before the next read.
 * Choices are checked both in AppPreferences and, through onDisk, in the preferences XML file.
 */
package com.galvimex.andtvanouvelles.fragment.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.ServedRequests;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.routes.WidgetRoadsFragment;
import com.galvimex.andtvanouvelles.fragment.widget.schools.WidgetSchoolFragment;
import com.galvimex.andtvanouvelles.fragment.widget.transport.WidgetTransportFragment;
import com.galvimex.andtvanouvelles.fragment.widget.tutorial.WidgetTutorialFragment;
import com.galvimex.andtvanouvelles.fragment.widget.weather.WidgetWeatherFragment;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The landscape widgets of HomeActivity, started as Android starts it on a phone turned sideways: each
 * card with the stand-in server's data, its detail page and its picker, requests run by DataService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = ServedRequests.PostingResultReceiver.class)
public class WidgetsTest {
    /**
     * Public because JUnit requires rule fields to be.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its served list holds the worker types served; the transport test clears it to watch the
     * requests of a single step.
     */
    private final ServedRequests requests = new ServedRequests();
    private HomeActivity home;

    @Before
    public void setUp() {
        server.pointAppAtServer();
        // One earlier launch keeps the tutorial away so start() shows the widget pager; the
        // tutorial test sets 0 before starting.
        AppPreferences.setTutorialLaunches(app, 1);
    }

    private void start() {
        // Uses the app's own launch intent, and setup runs the activity up through resume.
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(app)).setup().get();
    }

    private void serveUntil(BooleanSupplier condition) throws InterruptedException {
        requests.until(condition);
    }

    /** The page in the widget container, or the pager's card of the given class. */
    private View page(Class<? extends Fragment> card) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_widget);
        // With a null card, or when the container holds a detail page or picker rather than the
        // pager, the container's own view is returned.
        if (card != null && shown instanceof PagerWidgetFragment) {
            for (Fragment child : shown.getChildFragmentManager().getFragments()) {
                if (card.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        // Also reached when no pager child is of the requested class.
        return shown.getView();
    }

    private static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // A page lacking the view yields an empty string, so a condition polled before the page is
        // built just stays false.
        return view == null ? "" : view.getText().toString();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    /** The rows of the page's list, each brought into view in turn. */
    private static List<View> rowViews(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        // A missing list or adapter, like an adapter with zero items, ends the loop at once and
        // gives an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // RecyclerView only binds rows it has laid out, so after each scroll the list is
            // measured and laid out at its current size; without this the view holder of an
            // off-screen row would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> rows(View page, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(page)) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    private static View row(View page, int textId, String text) {
        // Finds the row by its text's index; text that is not present gives -1, and get throws,
        // failing the test.
        return rowViews(page).get(rows(page, textId).indexOf(text));
    }

    /** A search typed in the picker's field, then the rows it leaves. */
    private List<String> search(String text) {
        // The picker replaces the detail page in the container, so page(null) finds it.
        View picker = page(null);
        ((EditText) picker.findViewById(R.id.edit_search_city)).setText(text);
        // Idling lets the field's change filter the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return rows(picker, R.id.weather_params_title);
    }

    private void back() {
        click(page(null), R.id.action_widget_back);
        // The idle lets the return to the previous page finish before the next page lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the preferences file, which a restarted app reads, comes to hold (or lose) the text. */
    private boolean onDisk(String text, boolean held) throws InterruptedException {
        // The default SharedPreferences file of the package.
        File file = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        return MainLooperWait.until(() -> {
            try {
                // Comparing with held serves both directions: true waits for the text to appear,
                // false for it to go; a read error, such as the file not existing yet, counts as
                // not yet.
                return Files.readString(file.toPath()).contains(text) == held;
            } catch (IOException e) {
                return false;
            }
        }, 5_000);
    }

    @Test
    public void weatherOfTheDefaultTownThenTheLocatedOneThenTheTownPicked() throws Exception {
        start();
        // With no location yet the card shows the default town.
        serveUntil(() -> text(page(WidgetWeatherFragment.class), R.id.widget_title).equals("Montréal"));
        assertEquals("-5°", text(page(WidgetWeatherFragment.class), R.id.widget_main_title));

        // The permission and both providers are set before the geolocation click so the fragment
        // can ask for a fix; simulateLocation then delivers it, and the new title and alert follow
        // from those coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(page(WidgetWeatherFragment.class), R.id.widget_geolocation);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.81);
        fix.setLongitude(-71.21);
        shadowOf(locationManager).simulateLocation(fix);
        serveUntil(() -> text(page(WidgetWeatherFragment.class), R.id.widget_title).equals("Québec"));
        assertEquals("Avertissement de tempête hivernale", text(page(WidgetWeatherFragment.class), R.id.widget_main_alert));

        // Tapping the card swaps the container to its detail page, found from here on with
        // page(null).
        click(page(WidgetWeatherFragment.class), R.id.widget_card_container);
        serveUntil(() -> text(page(null), R.id.widget_min_temp).equals("-14°"));
        // widget_action opens the picker, whose three towns arrive by request.
        click(page(null), R.id.widget_action);
        serveUntil(() -> rows(page(null), R.id.weather_params_title).size() == 3);
        // An unmatched query empties the list and an empty query brings back all three rows.
        assertEquals(List.of(), search("zzz"));
        assertEquals(3, search("").size());
        row(page(null), R.id.weather_params_title, "Sherbrooke").performClick();
        serveUntil(() -> text(page(null), R.id.widget_title).equals("Sherbrooke"));
        // The pick is also saved as the weather city.
        assertEquals("Sherbrooke", AppPreferences.getWeatherSelectedCity(app));
    }

    @Test
    public void roadsOfTheRegionThenOfTheRegionPicked() throws Exception {
        start();
        serveUntil(() -> text(page(WidgetRoadsFragment.class), R.id.route_name).equals("20"));
        assertTrue(text(page(WidgetRoadsFragment.class), R.id.route_first).startsWith("Fermeture complète"));

        click(page(WidgetRoadsFragment.class), R.id.widget_card_container);
        // The detail lists both routes of the default region, titled with that region.
        serveUntil(() -> rows(page(null), R.id.route_name).equals(List.of("20", "138")));
        assertEquals("Montréal", text(page(null), R.id.widget_title));
        click(page(null), R.id.widget_action);
        serveUntil(() -> rows(page(null), R.id.weather_params_title).size() == 3);
        // Lower-case input still matches the capitalised region name.
        assertEquals(List.of("Capitale-Nationale"), search("capitale"));
        row(page(null), R.id.weather_params_title, "Capitale-Nationale").performClick();
        // The list reloads with the chosen region's single route.
        serveUntil(() -> rows(page(null), R.id.route_name).equals(List.of("40")));
        assertEquals("Capitale-Nationale", text(page(null), R.id.widget_title));
    }

    @Test
    public void schoolsAddedInThePickerShowTheirClosuresAndOneRemovedStaysRemoved() throws Exception {
        start();
        // With no school saved, the card and its detail both show the empty message.
        serveUntil(() -> text(page(WidgetSchoolFragment.class), R.id.widget_no_data).equals("Aucune école choisie"));

        click(page(WidgetSchoolFragment.class), R.id.widget_card_container);
        serveUntil(() -> text(page(null), R.id.widget_no_data).equals("Aucune école choisie"));
        click(page(null), R.id.widget_action);
        serveUntil(() -> rows(page(null), R.id.weather_params_title).size() == 3);
        assertEquals(List.of(), search("zzz"));
        assertEquals(3, search("").size());
        // Each click selects a school while the picker stays open; back then returns to the detail
        // page, which loads both.
        row(page(null), R.id.weather_params_title, "École du Parc").performClick();
        row(page(null), R.id.weather_params_title, "Collège Montcalm").performClick();
        back();
        serveUntil(() -> rows(page(null), R.id.school_name).equals(List.of("École du Parc", "Collège Montcalm")));
        // Each alert lines up with the school in the same row.
        assertEquals(List.of("Fermé", "Ouvert"), rows(page(null), R.id.school_alert));
        // The removals below show École du Parc has id 12 and Collège Montcalm 40: removing
        // Collège Montcalm leaves the set {12}, and removing the other takes 12 out of the file.
        assertTrue(onDisk("<string>40</string>", true));

        click(row(page(null), R.id.school_name, "Collège Montcalm"), R.id.remove_school);
        // Removing a school updates preferences at once, with no wait.
        assertEquals(Set.of("12"), AppPreferences.getSelectedSchools(app));
        click(row(page(null), R.id.school_name, "École du Parc"), R.id.remove_school);
        // The empty message is back as soon as the last school is removed.
        assertEquals("Aucune école choisie", text(page(null), R.id.widget_no_data));
        assertTrue(onDisk("<string>12</string>", false));
    }

    @Test
    public void transportAlertsOfTheSelectedFeedsAndAFeedAddedThenRemoved() throws Exception {
        start();
        serveUntil(() -> text(page(WidgetTransportFragment.class), R.id.widget_main_title).equals("STM"));
        assertTrue(text(page(WidgetTransportFragment.class), R.id.transport_alert).startsWith("Ligne orange"));

        // Emptied so that only requests caused by opening the detail page are compared below.
        requests.served.clear();
        click(page(WidgetTransportFragment.class), R.id.widget_card_container);
        serveUntil(() -> rows(page(null), R.id.feed_name).equals(List.of("STM")));
        // Opening the detail page issues exactly one request, for the selected feeds.
        assertEquals(List.of(WorkerType.GET_SELECTED_TRANSPORT_FEEDS), requests.served);
        click(page(null), R.id.widget_action);
        shadowOf(Looper.getMainLooper()).idle();
        // typing before the feeds have come finds nothing, and the list fills once they come
        assertEquals(List.of(), search("rtc"));
        serveUntil(() -> rows(page(null), R.id.weather_params_title).size() == 3);
        assertEquals(List.of("RTC"), search("rtc"));
        row(page(null), R.id.weather_params_title, "RTC").performClick();
        back();
        serveUntil(() -> rows(page(null), R.id.feed_name).equals(List.of("STM", "RTC")));
        // After STM is removed the saved set is {2}, so 2 is RTC's id.
        assertTrue(onDisk("<string>2</string>", true));

        click(row(page(null), R.id.feed_name, "STM"), R.id.remove_feed);
        // The remaining feed list is awaited through requests, and the saved set is checked right
        // after.
        serveUntil(() -> rows(page(null), R.id.feed_name).equals(List.of("RTC")));
        assertEquals(Set.of("2"), AppPreferences.getSelectedTransports(app));
        click(row(page(null), R.id.feed_name, "RTC"), R.id.remove_feed);
        // Removing the last feed leaves the transport empty message.
        assertEquals("Aucune alerte", text(page(null), R.id.widget_no_data));
        assertTrue(onDisk("<string>2</string>", false));
    }

    @Test
    public void theTutorialShowsOnTheFirstStartAndTwoTapsLeaveItForTheWidgets() throws Exception {
        // Zero earlier launches makes this a first start, which puts WidgetTutorialFragment in the
        // container.
        AppPreferences.setTutorialLaunches(app, 0);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        View tutorial = page(null);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_widget) instanceof WidgetTutorialFragment);
        Spanned first = (Spanned) ((TextView) tutorial.findViewById(R.id.change_orientation_text)).getText();
        // The first foreground-colour span marks the highlighted phrase; its text is trimmed
        // before comparing.
        ForegroundColorSpan highlight = first.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        assertEquals("pour voir vos widgets", first.subSequence(first.getSpanStart(highlight), first.getSpanEnd(highlight)).toString().trim());

        // It takes two taps on the switcher, and an idle for the fragment change, before the pager
        // replaces the tutorial.
        click(tutorial, R.id.viewSwitcher);
        click(tutorial, R.id.viewSwitcher);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_widget) instanceof PagerWidgetFragment);
    }
}
