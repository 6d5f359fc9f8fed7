package com.galvimex.andtvanouvelles.api.common;

import static org.junit.Assert.assertEquals;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        api = ServiceLocator.instance.getCommonApi();
    }

    private static List<String> ids(List<NewsFeed> feeds) {
        List<String> ids = new ArrayList<>();
        for (NewsFeed feed : feeds) {
            ids.add(feed.getId());
        }
        return ids;
    }

    @Test
    public void sectionStoriesComePageByPage() {
        assertEquals(List.of("s1", "s3"), ids(api.getNewsBySection("sec-regional", 2, 0, 0).blockingGet().getResult()));
        assertEquals(List.of("s4", "s6"), ids(api.getNewsBySection("sec-regional", 2, 1, 0).blockingGet().getResult()));
        assertEquals(List.of(), ids(api.getNewsBySection("sec-regional", 2, 2, 0).blockingGet().getResult()));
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
        api.getNewsDetails("missing", false).test().await()
                .assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }

    @Test
    public void mainSectionsAreTheMenuParentNodes() {
        List<Node> sections = api.getMainSections().blockingGet();
        assertEquals("general_home_filter_id", sections.get(0).getSectionId());
        assertEquals(3, sections.size());
    }
}
