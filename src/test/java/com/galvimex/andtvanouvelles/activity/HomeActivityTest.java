/*
 * Drives HomeActivity under Robolectric against a local StandInServer. Each test points the app's
 * init config and the video catalog at that server, builds the home screen, then polls with
 * waitFor while the main looper runs, until the expected texts appear. Helpers find the tab page
 * the ViewPager shows inside the home fragment, gather the visible texts of a view tree, tap list
 * rows by their text and replay a pull-to-refresh gesture. The static texts, waitFor and
 * forgetEarlierTaps are shared with the other screen tests. The version-check test opens a second
 * server on the configured check port and serves DataService requests through ServedRequests,
 * whose receiver shadow is declared on the class.
 */
package com.galvimex.andtvanouvelles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brightcove.player.edge.Catalog;
import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.ServedRequests;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.repository.ClickThrottle;
import com.google.android.material.tabs.TabLayout;
import com.nurun.lcn.R;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Phone home: the server's sections as tabs, their stories page by page, the breaking news banner, the video tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServedRequests.PostingResultReceiver.class)
public class HomeActivityTest {
    /**
     * The rule starts the server only once the app's own start-up config load is done, so the
     * config set in setUp is not replaced afterwards.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private HomeActivity home;

    @Before
    public void setUp() {
        // This must come before the activity is built, so home's first section and story loads
        // already go to the local server.
        server.pointAppAtServer();
        // Catalog.baseUrl is static and must be set before home is built, so catalog requests go
        // to the server's /playback/v1 path.
        Catalog.baseUrl = server.url("/playback/v1");
        // setup() carries the activity through create, start and resume; its loads finish later,
        // which is why every test waits before it asserts.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The test fails if the condition is still false after 15 seconds. MainLooperWait idles the
     * main looper in 20 ms steps, so posted callbacks and network results are delivered during the
     * wait.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooperWait.until(condition, 15_000));
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE drops its whole
     * subtree, while views that are only scrolled away or kept on a neighbouring pager page still
     * count. An invisible root gives an empty list, and empty strings are kept.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The home fragment in fragment_container holds the tab pages as child fragments, and the page
     * with the user-visible hint set is the one the ViewPager shows. Returns null until such a
     * page is attached.
     */
    private Fragment shownPage() {
        for (Fragment page : home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page;
            }
        }
        return null;
    }

    private RecyclerView shownList() {
        Fragment page = shownPage();
        // Stays null while no page is shown or the page's view is not yet created, so wait
        // conditions test for null before they read texts.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
    }

    /** Each test's clock starts again, so the tap throttle's last tap may lie ahead of it. */
    static void forgetEarlierTaps() {
        // Zero puts the last recorded tap before this test's clock, so the next performClick is
        // not held back by a time left over from an earlier test.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    /** Taps the list's row that shows the text, as a reader does. */
    private static void tapRow(RecyclerView list, String text) {
        // The reset comes before every tap, so a tap in an earlier test cannot hold this one back.
        forgetEarlierTaps();
        // Only rows that are laid out are children, so the row must be on screen. Every row whose
        // texts include the text gets clicked, not only the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void sectionsAreTabsAndTheFirstSectionListsItsStoriesPageByPageAndARowOpensItsStory() throws Exception {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The tabs appear only after the sections load. With the server's data there are four, and
        // "Régional" is the second.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("Régional", tabs.getTabAt(1).getText().toString());
        waitFor(() -> shownList() != null && texts(shownList()).contains("Le pont rouvre après les travaux"));

        RecyclerView list = shownList();
        // Each poll scrolls to the last row loaded so far, so the list reaches its end and can
        // fetch the next page. The wait ends once "Brève régionale 27", a row from a later page,
        // is laid out.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("Brève régionale 27");
        });

        // The click starts NewsDetailsActivity, which Robolectric only records. Building the
        // activity from that recorded intent opens the tapped story.
        tapRow(list, "Brève régionale 27");
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(article.findViewById(R.id.pager)).contains("Brève régionale 27"));

        // Its dateline: written, then updated two hours later.
        ZonedDateTime written = Instant.ofEpochMilli(1764991180000L).atZone(ZoneId.systemDefault());
        // Both instants are turned into times in the system default zone, and the expected strings
        // below are built from them.
        ZonedDateTime updated = Instant.ofEpochMilli(1764998380000L).atZone(ZoneId.systemDefault());
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm");
        // If several texts start with "Publié le ", the last one is kept.
        String published = null;
        for (String text : texts(article.findViewById(R.id.pager))) {
            if (text.startsWith("Publié le ")) {
                published = text;
            }
        }
        // The check covers only the two-digit day, the year, the written time and the updated
        // time, so the month's wording is left free. A day of 5, for example, must give "Publié le
        // 05 ".
        assertTrue(published, published.startsWith(String.format("Publié le %02d ", written.getDayOfMonth())));
        assertTrue(published, published.contains(written.getYear() + " à " + written.format(time)));
        assertTrue(published, published.endsWith(", mis à jour à " + updated.format(time)));
    }

    /**
     * Pulls the list's top down, as a finger does, and lets it go. The layout calls its listener when
     * its spinner's animation ends on screen, which Robolectric does not tell the view: that call is
     * made here.
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 10, then makes 30 moves in 20 px steps from 30 to 610, 10 ms
        // apart, and is lifted at 610. That 600 px drag is meant to be long enough to start a
        // refresh, which the assertion then checks.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(layout.isRefreshing());
        // One second of main-looper time lets the spinner's animation callbacks run before the end
        // is signalled by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    @Test
    public void pullingTheStoriesOrTheVideosDownReloadsThemAndStopsTheSpinner() throws Exception {
        waitFor(() -> shownList() != null && texts(shownList()).contains("Le pont rouvre après les travaux"));
        // The published story is assigned to sec-regional with a newer date, so a reload should
        // list it above the older first-page story.
        server.publish("{\"id\": \"s8\", \"headline\": \"Le port rouvre\", \"storyFormat\": \"CLASSIC\","
                + " \"updatedDate\": 1766000000000, \"createdDate\": 1766000000000,"
                + " \"datelineCreationDate\": 1766000000000, \"datelineUpdateDate\": 1766000000000,"
                + " \"pageViews\": 3, \"regions\": [\"montreal\"],"
                + " \"assignments\": [{\"sectionId\": \"sec-regional\", \"primaryAssignment\": true}]}");
        SwipeRefreshLayout stories = shownPage().getView().findViewById(R.id.swipe_refresh_layout);
        pullDown(stories);
        // Both parts must hold: the new row has arrived and the spinner has stopped after the
        // reload.
        waitFor(() -> texts(shownList()).contains("Le port rouvre") && !stories.isRefreshing());
        List<String> shown = texts(shownList());
        // The new story's row comes before the older one, so the list shows the newest first.
        assertTrue(shown.indexOf("Le port rouvre") < shown.indexOf("Le pont rouvre après les travaux"));

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Page index 3 is the video tab. Its playlist must load before its pull can be tested.
        waitFor(() -> shownList() != null && texts(shownList()).contains("Victoire en prolongation"));
        SwipeRefreshLayout videos = shownPage().getView().findViewById(R.id.swipe_refresh_layout);
        pullDown(videos);
        waitFor(() -> !videos.isRefreshing());
    }

    @Test
    public void theBreakingNewsBannerShowsUntilItIsClosed() throws Exception {
        View banner = home.findViewById(R.id.breaking_news_header_container);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner shows the title of story s1.
        assertEquals("Le pont rouvre après les travaux", ((TextView) home.findViewById(R.id.breaking_news_title)).getText());

        home.findViewById(R.id.breaking_news_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing the banner stores the id of the story it showed.
        assertEquals("s1", AppPreferences.getBreakingNewsLastClosedBannerId(home));
    }

    @Test
    public void theVideoTabListsThePlaylist() throws Exception {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 4);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        // newest first; the live video, which has no duration, is left out
        waitFor(() -> shownList() != null && texts(shownList()).contains("Victoire en prolongation"));
        // This counts the whole adapter, not only the rows laid out.
        assertEquals(2, shownList().getAdapter().getItemCount());
    }

    @Test
    public void homeOffersANewerVersionAndSaysNothingWhenTheAppHasTheLatest() throws Exception {
        // the version check goes to the configured address, signed
        StandInServer shipped = StandInServer.start(new URL(home.getString(R.string.check_version_url_nsapi)).getPort());
        // The finally block stops this second server even when an assertion fails; the rule stops
        // its own server.
        try {
            // Robolectric only records started services, so ServedRequests runs DataService on
            // each request home sends.
            ServedRequests requests = new ServedRequests();
            // The check records its time when it is done, so a value above 0 marks that it has
            // finished.
            requests.until(() -> AppPreferences.getLastVersionCheck(home) > 0);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(home.getString(R.string.update_available_message), message.getText().toString());

            // Dialogs and the time stamp are cleared, so the second wait and the null check below
            // see only the second home's check.
            ShadowDialog.reset();
            AppPreferences.setLastVersionCheck(home, 0);
            // With the installed version name set to "1.2", the app counts as having the latest
            // version, so the new home's check should open no dialog.
            shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.2";
            HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            requests.until(() -> AppPreferences.getLastVersionCheck(again) > 0);
            assertEquals(null, ShadowDialog.getLatestDialog());
        } finally {
            shipped.stop();
        }
    }
}
