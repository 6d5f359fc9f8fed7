/*
 * Shows the popular news items from the common API as a horizontally paged carousel, with a seek
 * bar and an animated page-view counter that follow the current page. loadPopularNews fills the
 * inner pager adapter and attaches it to the pager once the response arrives. A cursor loader over
 * the favorites provider keeps a set of favorited ids, which the adapter uses to mark each page's
 * favorite button as activated. Selecting a page updates the seek bar and the counter and sends an
 * impression event, and dragging the seek bar moves the pager. Two disposables track the list
 * request and the details request used when saving a favorite, and onStop disposes both.
 */
package com.galvimex.andtvanouvelles.activity.popular;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.helpers.FeedStyles;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.helpers.ScalePageTransformer;
import com.galvimex.andtvanouvelles.helpers.TimeFormatter;
import com.galvimex.andtvanouvelles.provider.FavoritesIntentService;
import com.galvimex.andtvanouvelles.provider.NewsContract;
import com.galvimex.andtvanouvelles.repository.ClickThrottle;
import com.galvimex.andtvanouvelles.share.ShareTask;
import com.galvimex.andtvanouvelles.style.SectionItem;
import com.nurun.lcn.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PopularFeedsActivity extends AudioBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies the favorites cursor loader, both in initLoader and in onCreateLoader, which
     * returns null for any other id.
     */
    public static final int LOADER_ID = 17082015;


    private ViewSwitcher mSwitcher;
    private TextView mCounter;
    private SeekBar mSeekBar;

    private ViewPager mPager;
    private ScalePageTransformer mScalePagerTransformer;

    private PopularPagerAdapter mAdapter;
    /**
     * Replaced by a new set on each loader result rather than modified in place; while it is
     * empty, pages are built with their favorite button not activated.
     */
    private Set<String> mFavIds = new HashSet<>();
    /**
     * Keyed by news id; the favorite listener adds the stored feed directly when an entry exists,
     * and otherwise fetches details from the API first.
     */
    private Map<String, NewsFeed> mDetails = new HashMap<>();
    /**
     * Holds the observer of the current popular list request, so a new request or onStop can
     * cancel it and onStart can check whether it was cancelled.
     */
    private Disposable mDisposable;
    /**
     * Holds the observer of the latest details request made to save a favorite; only one such
     * request is kept alive at a time.
     */
    private Disposable mDetailsSaveFavDisposable;


    /**
     * Carries no extras; the activity loads everything it shows itself.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PopularFeedsActivity.class);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                // Uses the same slide-out transition as onBackPressed, so the up button and back
                // leave the screen the same way.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_popular;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts a popular news request that onStop cancelled before any data arrived.
        if (mDisposable != null && mDisposable.isDisposed() && mAdapter.getCount() == 0) {
            loadPopularNews();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here makes isDisposed true, which is what onStart tests to decide whether the
        // list must be requested again.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mDetailsSaveFavDisposable != null) {
            mDetailsSaveFavDisposable.dispose();
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType workerType, Bundle responseData) {
        // Shows the switcher's second child, the same child that loadPopularNews shows after its
        // own request succeeds or fails.
        mSwitcher.setDisplayedChild(1);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle resultData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the pager; onPageSelected sets the progress in code, and
                // without this check those updates would drive the pager again.
                if (fromUser) {
                    mPager.setCurrentItem(progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //do nothing
            }
        });
        mCounter = (TextView) findViewById(R.id.counter);

        mScalePagerTransformer = new ScalePageTransformer(this);
        mAdapter = new PopularPagerAdapter();
        mPager = (ViewPager) findViewById(R.id.pager);
        // A negative margin equal to the transformer's offset makes neighbouring pages overlap by
        // that many pixels.
        mPager.setPageMargin(-mScalePagerTransformer.getOffset());
        // Keeps up to five pages on each side of the current one alive, so notifyDataSetChanged
        // can refresh their favorite buttons through getItemPosition.
        mPager.setOffscreenPageLimit(5);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(int position) {
                mSeekBar.setProgress(position);
                animateValue(position);
                final NewsFeed item = mAdapter.getItem(position);

                sendPopularImpressionEvent(position, item);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //unused
            }
        });

        // The loader may deliver favorites before the adapter has any items; notifyDataSetChanged
        // on the empty adapter is harmless, and pages built later read the updated set.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        loadPopularNews();
    }

    @Override
    public String getTagScreenName() {
        return "Popular";
    }

    private void sendPopularImpressionEvent(final int position, final NewsFeed item) {
        // The position is sent twice, once as a string and once as an int, matching the event's
        // parameter list.
        NewsAnalytics.sendUserArticleEvent(this, NewsAnalytics.NewsEvent.NEWS_POPULAR_IMPRESSION,
                position + "", getTagScreenName(), item, mFavIds.contains(item.getId()), position,
                "popular_impression", "popular");
    }

    private void animateValue(int pos) {
        // Counts from 0 up to the item's page views, for example 0 to 1200, easing out over the
        // platform's long animation time, and writes each intermediate value into the counter.
        final ValueAnimator ofInt = ValueAnimator.ofInt(0, mAdapter.getItem(pos).getPageViews());
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCounter.setText(animation.getAnimatedValue().toString());
            }
        });
        ofInt.start();
    }

    public void loadPopularNews() {
        final ServiceLocator locator = ServiceLocator.instance;
        // The number of items asked for comes from the init configuration held by the service
        // locator.
        final int popularSize = locator.getInitConfig().getPopularFeedsSize();
        if (mDisposable != null) {
            // Cancels any earlier request so that only the newest response fills the adapter.
            mDisposable.dispose();
        }
        final DisposableSingleObserver<NewsFeedResponse> observer =
                new DisposableSingleObserver<NewsFeedResponse>() {
                    @Override
                    public void onSuccess(NewsFeedResponse response) {
                        final List<NewsFeed> items = response.getResult();
                        // setItems copies the list into the adapter, so a null result becomes an
                        // empty carousel rather than a crash.
                        mAdapter.setItems(items);
                        // The adapter is attached only here, so the pager shows nothing until the
                        // first response arrives.
                        mPager.setAdapter(mAdapter);
                        mPager.setPageTransformer(false, mScalePagerTransformer);
                        mSwitcher.setDisplayedChild(1);
                        // Seek bar positions match page indices, for example 10 items give a range
                        // of 0 to 9.
                        mSeekBar.setMax(mAdapter.getCount() - 1);
                        // With no items, getItem would throw, so the impression event and the
                        // counter animation are skipped.
                        if (mAdapter.getCount() > 0) {
                            sendPopularImpressionEvent(mPager.getCurrentItem(),
                                    mAdapter.getItem(mPager.getCurrentItem()));
                            // Starts the counter from the first item, the page the pager shows
                            // right after a new adapter is set.
                            animateValue(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwitcher.setDisplayedChild(1);
                    }
                };
        locator.getCommonApi().getPopularNews(popularSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The observer itself is the disposable, so keeping it is enough to cancel the
        // subscription later.
        mDisposable = observer;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ID: {
                // Queries only the news_id column of the favorites provider, with no selection or
                // sort order.
                return new CursorLoader(this,
                        NewsContract.FavoritesContract.FAVORITES_URI,
                        new String[] { "news_id" }, null, null, null);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Set<String> ids = new HashSet<>();
        if (data.moveToFirst()) {
            do {
                // Column 0 is news_id, the only column in the projection.
                ids.add(data.getString(0));
            } while (data.moveToNext());
        }
        mFavIds = ids;
        // This makes the pager call getItemPosition for every live page, which re-reads each
        // page's activated state from the new set.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //do nothing
    }

    /**
     * Builds one inflated view per page from mItems. Each view's tags carry what its click
     * listeners need: the card holds the position and the share and favorite buttons hold the
     * NewsFeed.
     */
    private class PopularPagerAdapter extends PagerAdapter {

        private List<NewsFeed> mItems = new ArrayList<>();
        private View.OnClickListener mShareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap when ClickThrottle reports that one was just handled, which stops
                // double taps from starting two shares.
                if (ClickThrottle.isThrottled()) {
                    return;
                }
                final NewsFeed newsFeed = (NewsFeed) view.getTag();
                // Passes the screen width measured when the adapter was created.
                new ShareTask(getActivity(), newsFeed, mPageWidth)
                        .execute();
            }
        };
        private View.OnClickListener mCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isThrottled()) {
                    return;
                }
                // The card's tag is its page position, set in instantiateItem, and it is used to
                // look up the item in mItems.
                final int position = (Integer) view.getTag();
                final NewsFeed feed = mItems.get(position);

                NewsAnalytics.sendUserArticleEvent(view.getContext(),
                        NewsAnalytics.NewsEvent.CLICK_TO_POPULAR_NEWS, position + "",
                        getTagScreenName(), feed, mFavIds.contains(feed.getId()),
                        position, "popular_click", "popular");

                // Opens the details screen with a one-item list at index 0, so only this article
                // is shown rather than the whole carousel.
                startActivity(NewsDetailsActivity.getLaunchIntent(view.getContext(),
                        Collections.singletonList(mItems.get(position)),
                        0, true, false, "screenview", false));
            }
        };
        private View.OnClickListener mFavClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An activated button means the item is in mFavIds, so a tap removes it; otherwise
                // the tap adds it. The activated state itself changes only once the loader
                // delivers new favorite ids.
                final NewsFeed feed = (NewsFeed) view.getTag();
                boolean fav = false;
                int position;
                Context context;
                if (view.isActivated()) {
                    FavoritesIntentService.removeFromFavorites(view.getContext(), feed.getId());
                    position = mAdapter.getItems().indexOf(feed);
                    context = view.getContext();
                } else {
                    if (!mDetails.containsKey(feed.getId())) {
                        // When no stored details exist, the favorite is saved asynchronously and
                        // no favorite event is sent for this tap.
                        fetchDetailsAndSaveFavorite(feed.getId());
                        return;
                    }
                    final NewsFeed newsFeed = mDetails.get(feed.getId());
                    FavoritesIntentService.addToFavorites(view.getContext(), newsFeed);
                    position = mAdapter.getItems().indexOf(newsFeed);
                    context = view.getContext();
                    fav = true;
                }
                NewsAnalytics.sendFavoriteEvent(context, feed, position, fav,
                        mFavIds.contains(feed.getId()), "favorite", "popular");
            }
        };
        /**
         * Screen width in pixels, used both as the requested image width and as the width handed
         * to ShareTask.
         */
        private int mPageWidth;

        public PopularPagerAdapter() {
            mPageWidth = PopularFeedsActivity.this.getResources().getDisplayMetrics().widthPixels;
        }

        final PopularFeedsActivity getActivity() {
            return PopularFeedsActivity.this;
        }

        private void fetchDetailsAndSaveFavorite(String featureID) {
            // A second request started before the first answers cancels it, so only the latest
            // item is saved.
            if (mDetailsSaveFavDisposable != null) {
                mDetailsSaveFavDisposable.dispose();
            }

            final DisposableSingleObserver<NewsDetailsResponse> observer =
                    new DisposableSingleObserver<NewsDetailsResponse>() {
                        @Override
                        public void onSuccess(NewsDetailsResponse data) {
                            // Saves the full details result instead of the list item; request
                            // failures are ignored, so nothing is saved and nothing is shown.
                            FavoritesIntentService.addToFavorites(PopularFeedsActivity.this, data.getResult());
                        }

                        @Override
                        public void onError(Throwable e) {
                            //unused
                        }
                    };
            ServiceLocator.instance.getCommonApi()
                    .getNewsDetails(featureID, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            mDetailsSaveFavDisposable = observer;
        }

        public void setItems(List<NewsFeed> items) {
            // Clears and refills the adapter's own list instead of keeping the caller's list, then
            // tells the pager to rebuild.
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reads the page's NewsFeed from its favorite button tag and refreshes the activated
            // state from mFavIds. The superclass returns POSITION_UNCHANGED, so the page is kept
            // rather than rebuilt.
            final View contentView = ((View) object).findViewById(R.id.add_to_fav);
            final NewsFeed feed = (NewsFeed) contentView.getTag();
            contentView.setActivated(mFavIds.contains(feed.getId()));
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is its root view, as returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final NewsFeed item = mItems.get(position);

            final View itemView = getLayoutInflater().inflate(R.layout.page_popular_item,
                    container, false);
            itemView.setTag("page #" + position);

            // The card's tag is the position read by mCardClickListener.
            final FrameLayout cardView = (CardView) itemView.findViewById(R.id.card);
            cardView.setTag(position);
            cardView.setOnClickListener(mCardClickListener);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            // Without a main photo, the image and credit views keep their layout defaults.
            if (item.getMainPhoto() != null) {
                RequestBuilder<Drawable> builder = Glide.with(itemView.getContext())
                        .load(ImageUrls.resolvePhotoUrl(container.getContext(), item.getMainPhoto(),
                                "16x9", mPageWidth, item.getVersion()));
                builder.apply(RequestOptions.placeholderOf(R.drawable.placeholder));
                builder.into(imageView);

                final TextView creditPhotoView = (TextView) itemView.findViewById(R.id.credit_photo);
                creditPhotoView.setVisibility(item.getMainPhoto().hasCreditLine() ? View.VISIBLE : View.INVISIBLE);
                creditPhotoView.setText(item.getMainPhoto().getCreditLine());
            }
            final View icons = itemView.findViewById(R.id.image_container);
            final ImageView videoBadge = (ImageView) itemView.findViewById(R.id.media_icon);
            final TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(item.getNewsTitle());
            final TextView newsPreviewView = (TextView) itemView.findViewById(R.id.news_preview);
            newsPreviewView.setText(item.getLead());
            newsPreviewView.setTextColor(FeedStyles.getFeedTextColor(getApplicationContext()));

            final TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(TimeFormatter.formatTimeAgo(container.getContext(), item.getNewsFeedTime()));

            // The badge shows when there is a video or a gallery; when there are both, the gallery
            // icon wins.
            videoBadge.setVisibility(item.getHasVideo() || item.getHasPhotoGallery() ? View.VISIBLE : View.GONE);
            if (item.getHasPhotoGallery()) {
                videoBadge.setImageResource(R.drawable.ic_media_gallery);
            } else if (item.getHasVideo()) {
                videoBadge.setImageResource(R.drawable.ic_media_video);
            }

            final SectionItem style = FeedStyles.resolvePrimaryStyle(getBaseContext(), item);
            final TextView category = (TextView) itemView.findViewById(R.id.category);
            // The category text is set only when a primary style resolves; otherwise it keeps the
            // layout's text.
            if (style != null) {
                category.setText(style.getName());
            }

            final View includePopularLabel = itemView.findViewById(R.id.includePopularLabel);
            // A label takes the category's place, and the category is hidden.
            if (item.hasLabel()) {
                category.setVisibility(View.GONE);
                includePopularLabel.setVisibility(View.VISIBLE);
                final TextView label = (TextView) itemView.findViewById(R.id.exclusif_title);
                label.setText(item.getLabel());
            } else {
                includePopularLabel.setVisibility(View.GONE);
            }

            final View contentView = itemView.findViewById(R.id.add_to_fav);
            contentView.setActivated(mFavIds.contains(item.getId()));
            // The favorite button carries the NewsFeed both for its click listener and for
            // getItemPosition.
            contentView.setTag(item);
            contentView.setOnClickListener(mFavClickListener);

            final View shareView = itemView.findViewById(R.id.share);
            shareView.setTag(item);
            shareView.setOnClickListener(mShareClickListener);

            // The resolved style, which may be null, colours the icon area and badge and sets the
            // card's ripple.
            FeedStyles.setBackgroundColors(style, icons, videoBadge);
            FeedStyles.applyRipple(style, cardView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity, because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        public List<NewsFeed> getItems() {
            return mItems;
        }

        public NewsFeed getItem(int position) {
            return mItems.get(position);
        }
    }
}
