/*
 * Exercises the common news API that ServiceLocator returns after setUp points the app at the
 * rule's server, blocking on each RxJava single. Separate tests check paging by section and by
 * region, lookups of a single story, and a 404 for an unknown id. The last test follows
 * MainSectionPresenter from the network to its LiveData and to the sections saved in preferences.
 */
package com.galvimex.andtvanouvelles.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.presenter.MainSectionPresenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resource.Resource;
import app.resource.Status;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class TvaApiClientTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private TvaApi api;

    @Before
    public void setUp() {
        server.pointAppAtServer();
        // The API is fetched only after pointAppAtServer has run, in that order within setUp.
        api = ServiceLocator.instance.getCommonApi();
    }

    /**
     * Reduces a feed list to its ids in order, so page contents compare as plain string lists.
     */
    private static List<String> ids(List<NewsFeed> feeds) {
        List<String> ids = new ArrayList<>();
        for (NewsFeed feed : feeds) {
            ids.add(feed.getId());
        }
        return ids;
    }

    @Test
    public void sectionStoriesComePageByPage() {
        // With a page size of 2, page 0 of sec-regional gives s1 and s3 and page 1 gives s4 and
        // s6. The section's stories skip s2 and s5, and each page holds two of them. The region
        // call asks for up to 5 and gets 3.
        assertEquals(List.of("s1", "s3"), ids(api.getNewsBySection("sec-regional", 2, 0, 0).blockingGet().getResult()));
        assertEquals(List.of("s4", "s6"), ids(api.getNewsBySection("sec-regional", 2, 1, 0).blockingGet().getResult()));
        assertEquals(List.of("s3", "s4", "s5"), ids(api.getNewsByRegion("quebec", 5, 0, 0).blockingGet().getResult()));
    }

    @Test
    public void storyByIdAndByReference() {
        assertEquals("Victoire en prolongation", api.getNewsDetails("s2", false).blockingGet().getResult().getHeadline());
        assertEquals("s1", api.getReferenceNewsDetails("1001", true).blockingGet().getResult().getId());
        assertEquals("s1", api.getBreakingNews().blockingGet().getResult().getId());
    }

    @Test
    public void unknownStoryFailsWithNotFound() throws InterruptedException {
        // test().await() waits for the single to end. assertError then requires a retrofit
        // HttpException with code 404, not an empty result.
        api.getNewsDetails("missing", false).test().await()
                .assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }

    @Test
    public void mainSectionsReachTheScreenAndAreSaved() throws InterruptedException {
        MainSectionPresenter presenter = new MainSectionPresenter();
        presenter.loadMainSections(RuntimeEnvironment.getApplication());
        // The presenter loads in the background and posts to LiveData. The wait's result is not
        // asserted, so a timeout shows up as a null value on the next lines.
        MainLooperWait.until(() -> presenter.getLiveData().getValue() != null, 10_000);

        Resource<List<? extends Node>> sections = presenter.getLiveData().getValue();
        assertTrue(sections.getStatus() instanceof Status.SuccessStatus);
        assertEquals("general_home_filter_id", sections.getData().get(0).getSectionId());
        assertEquals(4, AppPreferences.getMainSections(RuntimeEnvironment.getApplication()).size());
    }
}
