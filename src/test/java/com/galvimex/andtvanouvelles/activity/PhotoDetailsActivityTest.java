package com.galvimex.andtvanouvelles.activity;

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
import com.galvimex.andtvanouvelles.newsdetails.PhotoPagerAdapter;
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
        story = ServiceLocator.instance.getCommonApi().getNewsDetails("s7", false).blockingGet().getResult();
        photos = story.getPhotoGallery().getPhotos();
    }

    private static String shown(Activity gallery, int id) {
        TextView view = gallery.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void aTappedPhotoOpensTheGalleryThereAndASwipeShowsTheNext() {
        // an article's photo pager, as the article page shows it
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(article);
        article.setContentView(pager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(600);
        pager.setAdapter(adapter);
        adapter.setPhotos(story, photos);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) adapter.instantiateItem(pager, 1)).performClick();

        Intent opened = shadowOf(article).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(PhotoDetailsActivity.class, opened).setup().get();
        ViewPager shown = gallery.findViewById(R.id.pager);
        assertEquals(1, shown.getCurrentItem());
        assertEquals("Photo Agence B", shown(gallery, R.id.credit_photo));
        // the caption waits behind its button
        gallery.findViewById(R.id.show_desc).performClick();
        assertEquals("Le palais de glace", shown(gallery, R.id.photo_desc));

        shown.setCurrentItem(2);
        assertEquals(2, shown.getCurrentItem());
        assertEquals("La course en canot", shown(gallery, R.id.photo_desc));
        // the last photo has no credit line
        assertEquals("", shown(gallery, R.id.credit_photo));
    }

    @Test
    public void anIndexPastTheEndShowsTheLastPhoto() {
        Intent intent = PhotoDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), story, photos, 7);
        Activity gallery = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("La course en canot", ((TextView) gallery.findViewById(R.id.photo_desc)).getText().toString());
        assertEquals("", shown(gallery, R.id.credit_photo));
    }
}
