/*
 * Drives NewsFeedPresenter.loadNewsFeed against the server rule and reads the Resource it posts to
 * its LiveData. load clears the LiveData, asks for a page of size 2 and polls the main looper
 * until a value arrives, so each call sees only its own answer. Paging, the empty-section default
 * and a stopped server are checked.
 */
package com.galvimex.andtvanouvelles.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resource.Resource;
import app.resource.Status;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedPresenterTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NewsFeedPresenter presenter = new NewsFeedPresenter();

    /** Loads one page as the feed screen asks for it and waits for the answer on the main thread. */
    private Resource<NewsFeedPresenter.NewsFeedPage> load(String section, int page, boolean init) throws InterruptedException {
        // Without clearing, the wait below would return the previous page at once.
        presenter.getLiveData().setValue(null);
        presenter.loadNewsFeed(app, section, page, 2, init, false);
        MainLooperWait.until(() -> presenter.getLiveData().getValue() != null, 10_000);
        return presenter.getLiveData().getValue();
    }

    private static List<String> ids(NewsFeedPresenter.NewsFeedPage page) {
        List<String> ids = new ArrayList<>();
        for (NewsFeed feed : page.getItems()) {
            ids.add(feed.getId());
        }
        return ids;
    }

    @Test
    public void aSectionComesPageByPageTaggedWithTheRequest() throws InterruptedException {
        server.pointAppAtServer();

        // Page 0 with init true comes back with its page number and the refresh flag set.
        NewsFeedPresenter.NewsFeedPage first = load("sec-regional", 0, true).getData();
        assertEquals(List.of("s1", "s3"), ids(first));
        assertEquals(0, first.getPage());
        assertTrue(first.isRefresh());

        NewsFeedPresenter.NewsFeedPage second = load("sec-regional", 1, false).getData();
        // Page 1 holds the section's next two stories, matching the requested size of 2.
        assertEquals(List.of("s4", "s6"), ids(second));
        assertEquals(1, second.getPage());
        assertEquals(2, second.getPageSize());
    }

    @Test
    public void noSectionReadsTheHomeFilterThatIsTheDefaultRegionsStories() throws InterruptedException {
        server.pointAppAtServer();
        // the config's default region is montreal
        assertEquals(List.of("s1", "s2"), ids(load("", 0, true).getData()));
    }

    @Test
    public void aFailedRequestReachesTheScreenAsAnError() throws InterruptedException {
        server.pointAppAtServer();
        // Stopping the server after pointing the app at it makes the request fail, and the failure
        // arrives as an ErrorStatus in the Resource.
        server.stop();
        assertTrue(load("sec-regional", 0, true).getStatus() instanceof Status.ErrorStatus);
    }
}
