/*
 * Fetches story s7 and its three gallery photos through the common API, then opens
 * PhotoDetailsActivity in two ways: by tapping the second photo in an article's gallery pager, and
 * straight from an intent with an index past the end. Tests check the gallery's current item, the
 * credit and the caption, with shown treating a TextView that is not visible as empty text.
 */
package com.galvimex.andtvanouvelles.activity;

import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailsActivityTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private NewsFeed story;
    private List<PhotoItem> photos;

    @Before
    public void setUp() {
        server.pointAppAtServer();
        // Fetched on the test thread with blockingGet, after the config points at the server. Both
        // tests share the story and its photos.
        story = ServiceLocator.instance.getCommonApi().getNewsDetails("s7", false).blockingGet().getResult();
        photos = story.getPhotoGallery().getPhotos();
    }

    /**
     * A view that is not VISIBLE gives "", so a hidden credit and a missing one look the same to
     * the assertions.
     */
    private static String shown(Activity gallery, int id) {
        TextView view = gallery.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void aTappedPhotoOfTheArticlesGalleryOpensTheGalleryThere() throws Exception {
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class,
                NewsDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), story, true, "Culture", false))
                .setup().get();
        ViewPager pager = article.findViewById(R.id.gallery_pager);
        // Waits until the gallery's adapter holds all three photos.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1, false);
        // The page is changed without animation, and a second of looper time lets the pager lay
        // out its pages before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the reader taps the photo shown
        HomeActivityTest.forgetEarlierTaps();
        // The pager keeps neighbouring pages as children too. The child whose left edge equals the
        // pager's scroll offset is the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }

        Activity gallery = Robolectric.buildActivity(PhotoDetailsActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        // The gallery opens on the tapped photo, index 1.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Photo Agence B", shown(gallery, R.id.credit_photo));
        // the caption waits behind its button
        gallery.findViewById(R.id.show_desc).performClick();
        // After the button is tapped, the caption is visible, so shown returns its text.
        assertEquals("Le palais de glace", shown(gallery, R.id.photo_desc));
    }

    @Test
    public void anIndexPastTheEndShowsTheLastPhoto() {
        // Asks for index 7 when the gallery holds three photos.
        Intent intent = PhotoDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), story, photos, 7);
        Activity gallery = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get();
        // The index is clamped to 2, the last photo, whose caption is set even though no credit is
        // shown.
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("La course en canot", ((TextView) gallery.findViewById(R.id.photo_desc)).getText().toString());
        assertEquals("", shown(gallery, R.id.credit_photo));
    }
}
