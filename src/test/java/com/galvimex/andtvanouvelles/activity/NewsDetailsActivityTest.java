/*
 * Opens NewsDetailsActivity on a story fetched straight from the local server through the app's
 * common API, handed over as a feed row would. Tests then check the body WebView and photo, the
 * favourite toggle, and which story a header photo tap opens across pager pages.
 * FavoritesIntentService is run by hand on the intent the screen starts, then the favourites
 * provider is polled until its row count matches. favoritesScreen builds FavoritesActivity and
 * returns its texts once either the story or the empty view shows.
 */
package com.galvimex.andtvanouvelles.activity;

import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.texts;
import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.provider.FavoritesIntentService;
import com.galvimex.andtvanouvelles.provider.NewsContract.FavoritesContract;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An article opened from a feed, and its favourite mark as the favourites screen lists it. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private NewsDetailsActivity article;

    @Before
    public void setUp() throws Exception {
        // Must come before the API call below, so the common API asks the local server.
        server.pointAppAtServer();
        // the feed's row hands its story over as the feed fragment does
        NewsFeed story = ServiceLocator.instance.getCommonApi().getNewsBySection("sec-sports", 30, 0, 0)
                .blockingGet().getResult().get(0);
        Intent intent = NewsDetailsActivity.getLaunchIntent(app, story, true, "Sports", false);
        article = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        // setUp waits until the pager shows the story's title, so every test starts with the page
        // loaded.
        waitFor(() -> texts(article.findViewById(R.id.pager)).contains("Victoire en prolongation"));
    }

    /** Runs the service on the intent the screen sent, as Android would, and waits for its work. */
    private void runFavoritesService() throws InterruptedException {
        // Takes the last service intent the screen started, which is the add or remove request of
        // the latest menu click.
        Intent intent = shadowOf(app).getNextStartedService();
        // Only the add request carries extra_news, so the expected row count is 1 after an add and
        // 0 after a remove.
        boolean adding = intent.hasExtra("extra_news");
        Robolectric.buildService(FavoritesIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> {
            // Each poll opens a new cursor and closes it through try-with-resources.
            try (Cursor cursor = app.getContentResolver().query(FavoritesContract.FAVORITES_URI, null, null, null, null)) {
                return cursor.getCount() == (adding ? 1 : 0);
            }
        });
    }

    private List<String> favoritesScreen() throws InterruptedException {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Either the story or the empty view is enough to stop waiting, since after the removal
        // the story never shows.
        waitFor(() -> texts(favorites.findViewById(R.id.fragment_container)).contains("Victoire en prolongation")
                || favorites.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Reads main_content, so texts outside fragment_container count too.
        return texts(favorites.findViewById(R.id.main_content));
    }

    @Test
    public void theArticleShowsItsTitleBodyAndPhoto() throws Exception {
        WebView body = article.findViewById(R.id.content);
        // The shadow records the last loadDataWithBaseURL call. Until the body is loaded it stays
        // null.
        waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Match."));
        assertEquals(View.VISIBLE, article.findViewById(R.id.main_photo).getVisibility());
        assertTrue(texts(article.findViewById(R.id.image_container)).contains("Photo Agence C"));
    }

    @Test
    public void markingTheArticleListsItInFavoritesAndUnmarkingRemovesIt() throws Exception {
        assertTrue(shadowOf(article).clickMenuItem(R.id.menu_add_fav));
        runFavoritesService();
        assertTrue(favoritesScreen().contains("Victoire en prolongation"));

        // The same menu item adds and removes, so the screen must see the favourite mark for s2
        // before the second click turns it into a removal.
        waitFor(() -> article.isFavoriteNews("s2"));
        assertTrue(shadowOf(article).clickMenuItem(R.id.menu_add_fav));
        runFavoritesService();
        assertFalse(favoritesScreen().contains("Victoire en prolongation"));
    }

    @Test
    public void theHeaderPhotoOpensTheShownArticleWhenAnotherPageLoadsAfterIt() throws Exception {
        // The first three regional stories are taken in list order, and the pager opens at index
        // 0.
        List<NewsFeed> stories = ServiceLocator.instance.getCommonApi().getNewsBySection("sec-regional", 30, 0, 0)
                .blockingGet().getResult().subList(0, 3);
        NewsDetailsActivity pages = Robolectric.buildActivity(NewsDetailsActivity.class,
                NewsDetailsActivity.getLaunchIntent(app, stories, 0, true, "Régional", false)).setup().get();
        ViewPager pager = pages.findViewById(R.id.pager);
        // Pages 0 and 1 are both built at the start, so both titles appear.
        waitFor(() -> texts(pager).containsAll(List.of(stories.get(0).getNewsTitle(), stories.get(1).getNewsTitle())));
        // on the second page, the third is built and loads while the second is shown
        pager.setCurrentItem(1, false);
        // Moving to page 1 makes the pager build page 2, which loads while page 1 stays shown.
        waitFor(() -> texts(pager).contains(stories.get(2).getNewsTitle()));

        HomeActivityTest.forgetEarlierTaps();
        pages.findViewById(R.id.image_container).performClick();
        NewsFeed opened = (NewsFeed) shadowOf(pages).getNextStartedActivity().getSerializableExtra("extra_feed");
        // The intent must carry the shown page's story, index 1, and not index 2, the page that
        // loaded last.
        assertEquals(stories.get(1).getId(), opened.getId());
    }
}
