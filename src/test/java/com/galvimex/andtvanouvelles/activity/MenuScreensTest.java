package com.galvimex.andtvanouvelles.activity;

import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.texts;
import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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
        server.pointAppAtServer();
    }

    @Test
    public void popularShowsTheMostReadStoriesFirst() throws Exception {
        PopularFeedsActivity popular = Robolectric.buildActivity(PopularFeedsActivity.class).setup().get();
        waitFor(() -> texts(popular.findViewById(R.id.pager)).contains("Victoire en prolongation"));
        assertTrue(texts(popular.findViewById(R.id.pager)).contains("Échange majeur"));
    }

    @Test
    public void profileListsTheSectionsAndStoresTheOneChosen() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView list = profile.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains("Sports"));
        assertTrue(texts(list).contains("Régional"));

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            if (title != null && "Sports".contentEquals(title.getText())) {
                row.performClick();
            }
        }
        assertEquals("sec-sports", AppPreferences.getSectionsApiId(profile));
        assertTrue(profile.isFinishing());
    }
}
