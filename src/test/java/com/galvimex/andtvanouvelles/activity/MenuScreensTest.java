/*
 * Builds the popular-stories screen and the profile screen against the local server after the init
 * config has been pointed at it. It relies on HomeActivityTest's texts and waitFor to poll until
 * rows load. One test stops the server before it builds the screen, so the load fails. The profile
 * helper taps a row by its title, and the tests read the chosen section back from AppPreferences.
 */
package com.galvimex.andtvanouvelles.activity;

import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.texts;
import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.activity.popular.PopularFeedsActivity;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens home's menu opens: popular stories and the profile with the sections. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        // Runs before any screen is built, so each screen's first request goes to the local
        // server.
        server.pointAppAtServer();
    }

    @Test
    public void popularShowsTheMostReadStories() throws Exception {
        PopularFeedsActivity popular = Robolectric.buildActivity(PopularFeedsActivity.class).setup().get();
        // The wait is on one title. The second title comes from the same load, so it is checked
        // right after without waiting again.
        waitFor(() -> texts(popular.findViewById(R.id.pager)).contains("Victoire en prolongation"));
        assertTrue(texts(popular.findViewById(R.id.pager)).contains("Échange majeur"));
        // Their rows show when they were last updated, in December 2025.
        assertTrue(texts(popular.findViewById(R.id.pager)).stream().anyMatch(text -> text.endsWith(" 2025")));
    }

    @Test
    public void popularLeavesItsLoadingViewWhenTheServerCannotBeReached() throws Exception {
        // Stops the server before the screen exists, so its first load fails.
        server.stop();
        PopularFeedsActivity popular = Robolectric.buildActivity(PopularFeedsActivity.class).setup().get();
        ViewSwitcher switcher = popular.findViewById(R.id.content_switcher);
        // Child 1 is the switcher's view other than the loading one. It should appear once the
        // failed request comes back.
        waitFor(() -> switcher.getDisplayedChild() == 1);
    }

    /** Opens the profile and taps the row with the given label once the menu is in. */
    private static ProfileActivity tapProfileRow(String label) throws InterruptedException {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView list = profile.findViewById(R.id.recycler_view);
        // Waits for the menu rows to load, then checks that the server's sections are listed.
        waitFor(() -> texts(list).contains(label));
        assertTrue(texts(list).contains("Régional"));

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            // Rows with no title view are skipped. contentEquals compares the label with the
            // CharSequence shown, without converting it to a String first.
            if (title != null && label.contentEquals(title.getText())) {
                row.performClick();
            }
        }
        return profile;
    }

    @Test
    public void profileListsTheSectionsAndStoresTheOneChosen() throws Exception {
        ProfileActivity profile = tapProfileRow("Sports");
        // Tapping a section row stores that section's id and closes the profile.
        assertEquals("sec-sports", AppPreferences.getSectionsApiId(profile));
        assertTrue(profile.isFinishing());

        // the row without a section is the sports app's: its store page opens, the section stays
        profile = tapProfileRow("Application sports");
        // A second profile is opened. Its app row starts a store page intent, and the section
        // stored by the first tap is left as it was.
        assertEquals("market://details?id=com.nurun.tva_sports",
                shadowOf(profile).getNextStartedActivity().getDataString());
        assertEquals("sec-sports", AppPreferences.getSectionsApiId(profile));
    }
}
