/*
 * Full-screen, swipeable photo gallery for one news feed item. The launch intent carries the feed,
 * a copy of the photo list and the starting index. onCreate fills PhotoPagerAdapter, which builds
 * a zoomable image view per page and loads it with Glide from a URL that ImageUrls resolves at
 * IMAGE_SIZE and the feed's version. Each page selection updates the description and credit line
 * and sends a slideshow analytics event. That event's favorite flag comes from mFavIds, a set of
 * favorite news ids refreshed by a CursorLoader on the favorites table. The share menu item passes
 * the current photo's URL to ShareTask.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.provider.NewsContract;
import com.galvimex.andtvanouvelles.share.ShareTask;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.view.TouchImageView;
import com.galvimex.utils.pager.PageTransformer;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoDetailsActivity extends NetcoDataActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String EXTRA_FEED = "extra_feed";
    private static final String EXTRA_PHOTOS = "extra_photos";
    private static final String EXTRA_POSITION = "extra_position";
    public static final int IMAGE_SIZE = 1080;
    private static final int LOADER_ID = 456;

    /**
     * CLEAR_TOP means that if this screen is already in the task, the activities above it are
     * cleared rather than a second copy being stacked on top. The photos are wrapped in an
     * ArrayList so that the extra is Serializable.
     */
    public static Intent getLaunchIntent(Context context, NewsFeed feed, List<PhotoItem> photos, int position) {
        return new Intent(context, PhotoDetailsActivity.class)
                .putExtra(EXTRA_FEED, feed)
                .putExtra(EXTRA_PHOTOS, new ArrayList<>(photos))
                .putExtra(EXTRA_POSITION, position)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private NewsFeed mNewsFeed;

    private PhotoPagerAdapter mAdapter;
    private ViewPager mPager;
    private TextView mPhotoDesc;
    private TextView mCreditPhotoView;

    private View mShowDesc;

    /**
     * Ids of favorited news items. The set is empty until the favorites loader delivers, so events
     * sent before then report the feed as not favorite.
     */
    private Set<String> mFavIds = new HashSet<String>();

    @Override
    public String getTagScreenName() {
        return "Photo gallery details";
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and full-size attributes are set before super.onCreate; on Lollipop and
        // later the navigation bar is also hidden in sticky immersive mode.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);
        mNewsFeed = (NewsFeed) getIntent().getSerializableExtra(EXTRA_FEED);
        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Unchecked cast: the extra holds the ArrayList built in getLaunchIntent.
        List<PhotoItem> photos = (List<PhotoItem>) getIntent().getSerializableExtra(EXTRA_PHOTOS);

        mAdapter = new PhotoPagerAdapter();
        // mNewsFeed is read without a null check, so the feed extra is required.
        mAdapter.setPhotos(photos, mNewsFeed.getVersion());

        mPhotoDesc = (TextView) findViewById(R.id.photo_desc);
        mCreditPhotoView = (TextView) findViewById(R.id.credit_photo);

        mShowDesc = findViewById(R.id.show_desc);
        // Tapping the reveal control shows the description and hides the control; once the
        // description is shown, updateDesc keeps the control hidden for every later page.
        mShowDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoDesc.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
            }
        });
        // The description is filled for index 0 before the pager exists; the starting position is
        // applied later by setCurrentItem.
        updateDesc(0);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setPageTransformer(false, new PageTransformer());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDesc(position);
                PhotoItem item = mAdapter.getPhoto(position);
                if (item != null) {
                    sendSlidShowTagEvent(mPager.getCurrentItem(), mNewsFeed, photoUrl(item), -1);
                    mCreditPhotoView.setVisibility(item.hasCreditLine() ? View.VISIBLE : View.GONE);
                    mCreditPhotoView.setText(item.getCreditLine());
                }
            }
        });
        // This covers the page shown before the jump, since the pager is still at 0 here. Example:
        // launched with position 3, the credit line and an event go out for photo 0, then
        // setCurrentItem(3) fires onPageSelected for photo 3. Launched with position 0, no
        // selection event fires, so this block is the only update.
        PhotoItem item = mAdapter.getPhoto(mPager.getCurrentItem());
        if (item != null) {
            mCreditPhotoView.setVisibility(item.hasCreditLine() ? View.VISIBLE : View.GONE);
            mCreditPhotoView.setText(item.getCreditLine());
            sendSlidShowTagEvent(mPager.getCurrentItem(), mNewsFeed, photoUrl(item), -1);
        }

        mPager.setCurrentItem(position);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_content_clear);

        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    private void sendSlidShowTagEvent(int position, NewsFeed feed, String photoUrl, int photoPos) {
        // position is sent as a string, and every caller here passes -1 as photoPos.
        boolean isFavorite = mFavIds.contains(feed.getId());
        NewsAnalytics.sendUserArticleEventWithAction(this, NewsAnalytics.NewsEvent.SLIDE_SHOW, photoUrl,
                "" + position, getTagScreenName(), feed, isFavorite, photoPos,
                "slideshow_swipe", getTagScreenName());
    }

    private String photoUrl(PhotoItem item) {
        return ImageUrls.resolvePhotoUrl(this, item, "original", IMAGE_SIZE, mNewsFeed.getVersion());
    }

    /**
     * The reveal control is shown only while the description text is hidden and the photo has a
     * non-empty description. The text is set either way, so revealing it later shows the current
     * photo's description.
     */
    private void updateDesc(int position) {
        PhotoItem photo = mAdapter.getPhoto(position);
        if (photo != null) {
            String desc = photo.getDescription();
            boolean showDesc = mPhotoDesc.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(desc);
            mShowDesc.setVisibility(showDesc ? View.VISIBLE : View.GONE);
            mPhotoDesc.setText(desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sticky immersive and hidden-navigation flags are OR'ed onto the existing flags at each
        // resume, so the bars are hidden again whenever the screen returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int systemUi = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUi
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.share:
                // Shares the URL of the photo now in the pager, resolved the same way as the
                // displayed image.
                String imageUrl = ImageUrls.resolvePhotoUrl(this, mAdapter.getPhoto(mPager.getCurrentItem()), "original", IMAGE_SIZE,
                        mNewsFeed.getVersion());
                new ShareTask(this, mNewsFeed, imageUrl, IMAGE_SIZE).execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PhotoPagerAdapter extends PagerAdapter {

        private List<PhotoItem> photos = new ArrayList<PhotoItem>();
        private long feedVersion;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh TouchImageView filling the container, added to it here and
            // removed in destroyItem; the view itself is the page key checked by isViewFromObject.
            ImageView baseImage = new TouchImageView(container.getContext());
            baseImage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = ImageUrls.resolvePhotoUrl(container.getContext(),
                    photos.get(position), "original", IMAGE_SIZE, (int) feedVersion);
            Glide.with(baseImage).load(url).into(baseImage);
            container.addView(baseImage);
            return baseImage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public PhotoItem getPhoto(int position) {
            return photos.get(position);
        }

        /**
         * Copies into the adapter's own list rather than keeping the caller's list, and null
         * leaves it empty. notifyDataSetChanged makes an attached pager refresh its pages.
         */
        public void setPhotos(List<PhotoItem> photos, long feedVersion) {
            this.feedVersion = feedVersion;
            this.photos.clear();
            if (photos != null) {
                this.photos.addAll(photos);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType type, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries only the news_id column of all favorites rows, with no selection or sort.
        return new CursorLoader(this,
                NewsContract.FavoritesContract.FAVORITES_URI, new String[]{"news_id"},
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Set<String> favs = new HashSet<String>();

        // A fresh set is built and swapped in whole, so mFavIds holds exactly the latest cursor's
        // ids; an empty cursor yields an empty set.
        if (cursor.moveToFirst()) {
            do {
                favs.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        mFavIds = favs;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
