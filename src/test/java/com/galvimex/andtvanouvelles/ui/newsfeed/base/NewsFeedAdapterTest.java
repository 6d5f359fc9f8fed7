/*
 * Binds feed rows through NewsFeedAdapter into a real RecyclerView under Robolectric and reads
 * back the inflated views. setUp builds a resumed activity, a vertical list and the adapter, with
 * this test class as both the favourite view and the tab provider. Its overrides therefore fix the
 * star, the current tab and the recorded taps. Each test loads its data through the app against
 * the rule's server. It then hands the rows to show, which lays the list out and drains the main
 * looper, and inspects the holder views by id.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.api.common.TvaApi;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.presenter.WeatherPresenter;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.newsfeed.NewsFeedManager;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/** The feed's rows as the feed adapter inflates and binds them, through the data-binding mapper. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedAdapterTest implements FavoriteNewsView, CurrentTabProvider {
    /**
     * setUp calls pointAppAtServer before anything else, so the story and weather loads in the
     * tests are made against this rule's server.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taps recorded by the overrides below, in order, as "favourite <id>" or "open <id>".
     */
    private final List<String> clicked = new ArrayList<>();
    private RecyclerView list;
    private NewsFeedAdapter adapter;

    @Before
    public void setUp() {
        server.pointAppAtServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The position callback passed here does nothing, and no test checks it.
        adapter = new NewsFeedAdapter(activity, position -> { });
        adapter.setNewsView(this);
        adapter.setFeedHost(this);
        list.setAdapter(adapter);
    }

    /** Shows the rows as the feed does and returns the view of the given row. */
    private View show(List<? extends DataHolder<?>> rows, int position) {
        adapter.setItems(rows);
        // Holders exist only after a layout pass, so the list is measured and laid out at exactly
        // 1080 by 4000 pixels. A row lying wholly below 4000 would get no holder, and reading its
        // itemView would throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Drains the work the binding posted to the main looper before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cast is unchecked: an id that is not a TextView fails with ClassCastException, and an id
     * absent from the row fails with NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoryCardShowsItsTitleOnTheSectionColourAndItsGalleryOrLead() {
        AppPreferences.setSectionsApiId(app, "general_home_filter_id");
        TvaApi api = ServiceLocator.instance.getCommonApi();
        // blockingGet waits for each request, so both stories are loaded before wrapping; s1
        // becomes row 0 and the gallery s7 becomes row 1.
        NewsFeed story = api.getNewsDetails("s1", false).blockingGet().getResult();
        NewsFeed gallery = api.getNewsDetails("s7", false).blockingGet().getResult();
        List<DataHolder<NewsFeed>> rows = NewsFeedManager.INSTANCE.wrapNewsFeeds(List.of(story, gallery));

        View card = show(rows, 0);
        assertEquals("Le pont rouvre après les travaux", text(card, R.id.newsTitle));
        // the picture waits on the current section's colour: the home filter's, from the config
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) card.findViewById(R.id.thumbnail).getBackground()).getColor());
        assertEquals(View.GONE, card.findViewById(R.id.includeFeedLabel).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.newsDescription).getVisibility());
        // this screen shows favourites: the star is there and both it and the card answer taps
        card.findViewById(R.id.favoriteButton).performClick();
        card.performClick();
        // Exactly two entries in this order show that tapping the star did not also open the
        // story.
        assertEquals(List.of("favourite s1", "open s1"), clicked);

        // Row 1 was laid out by the same show call, so its holder is already there.
        View galleryCard = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Galerie", text(galleryCard, R.id.exclusifTitle));
        assertEquals("Trois jours de fête.", text(galleryCard, R.id.newsDescription));
        ViewPager photos = galleryCard.findViewById(R.id.galleryPager);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, galleryCard.findViewById(R.id.thumbnail).getVisibility());
        assertEquals(3, photos.getAdapter().getCount());
    }

    /**
     * Saves the town as the selected city and lets a new presenter load. It then waits up to 10
     * 000 ms until the presenter's LiveData holds a value, and returns that value as loaded.
     */
    private Resource<Weather> loadWeather(String town) throws InterruptedException {
        AppPreferences.setWeatherSelectedCity(app, town);
        WeatherPresenter presenter = new WeatherPresenter();
        presenter.loadWeather(app);
        MainLooperWait.until(() -> presenter.getLiveData().getValue() != null, 10_000);
        return presenter.getLiveData().getValue();
    }

    @Test
    public void theWeatherRowShowsTheSelectedTownsForecast() throws InterruptedException {
        Weather weather = loadWeather("Québec").getData();
        View row = show(List.of(new DataHolder<>(4, weather, null)), 0);

        assertEquals("Québec", text(row, R.id.weatherCitySelected));
        assertEquals("17 décembre", text(row, R.id.weatherLastUpdate));
        RecyclerView days = row.findViewById(R.id.recyclerViewId);
        // Six day rows: today plus five forecast days.
        assertEquals(6, days.getAdapter().getItemCount());
        // today first, then the days the server forecasts
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is Jeu. and row 1 is Ven., the next day in French abbreviations.
        assertEquals("Jeu.", text(today, R.id.weather_day));
        assertEquals("-8°", text(today, R.id.weather_day_temp));
        assertEquals("Ven.", text(days.findViewHolderForAdapterPosition(1).itemView, R.id.weather_day));
    }

    /**
     * true is what lets the first test find and click the favourite button.
     */
    @Override
    public boolean isVisibleFavoriteButton() {
        return true;
    }

    @Override
    public boolean isFavoriteFeed(String uuId) {
        // Only s1 counts as a favourite; the gallery s7 does not.
        return "s1".equals(uuId);
    }

    @Override
    public void onFavoriteButtonClick(NewsFeed newsFeed) {
        clicked.add("favourite " + newsFeed.getId());
    }

    @Override
    public void onNewsClick(NewsFeed newsFeed) {
        clicked.add("open " + newsFeed.getId());
    }

    @Override
    public String getScreenName() {
        return "Home";
    }

    @Override
    public int getAdapterPosition(String uuId) {
        return 0;
    }

    @Override
    public String getCurrentTabTitle() {
        return "À la une";
    }

    @Override
    public int getCurrentTabPosition() {
        return 0;
    }
}
