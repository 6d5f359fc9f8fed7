/*
 * Shows one or more news articles in a swipeable pager, with a header above it that changes for
 * the article on screen. The header can show the article's main photo, a photo gallery with a
 * circle indicator, a Brightcove video thumbnail that starts playback through VideoPlayerManager,
 * or embedded HTML in a web view. The feed list (mFeeds, always read through getNewsFeeds and
 * getNewsByPosition), the parallel list of section styles (mCategories) and the set of favourite
 * ids (mFavIds) are shared by the pager callbacks, the menu and the analytics calls. onCreate
 * reads the launch extras, builds both pagers, sets up the header for the starting article and
 * starts the favourites loader. onNewsLoaded then fills in article content as it arrives, and each
 * page selection refreshes the header through updateUI.
 */
package com.galvimex.andtvanouvelles.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.galvimex.andtvanouvelles.abstracts.FavoriteNewsChecker;
import com.galvimex.andtvanouvelles.ads.AdTagUtils;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoGalleryItem;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.NotificationNewsFeed;
import com.galvimex.andtvanouvelles.helpers.web.VideoChromeClient;
import com.galvimex.andtvanouvelles.helpers.web.VideoEnabledWebView;
import com.galvimex.andtvanouvelles.helpers.web.WebUtils;
import com.galvimex.andtvanouvelles.newsdetails.NewsDetailsPagerAdapter;
import com.galvimex.andtvanouvelles.newsdetails.PhotoPagerAdapter;
import com.galvimex.andtvanouvelles.provider.NewsContract;
import com.galvimex.andtvanouvelles.provider.FavoritesIntentService;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.repository.ClickThrottle;
import com.galvimex.andtvanouvelles.repository.EmbeddedHtmlBuilder;
import com.galvimex.andtvanouvelles.style.SectionItem;
import com.galvimex.andtvanouvelles.helpers.FeedStyles;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.helpers.ShareUtils;
import com.galvimex.andtvanouvelles.helpers.StringCallback;
import com.galvimex.andtvanouvelles.tracking.JsBridge;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItem;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItemMapper;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.galvimex.andtvanouvelles.utils.ads.AdsUrls;
import com.nurun.lcn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsDetailsActivity extends AudioBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        FavoriteNewsChecker, VideoPlayerManager.FullScreenListener {

    /**
     * Log tag, used only when the sticky ad cannot be requested.
     */
    private static final String TAG = NewsDetailsActivity.class.getSimpleName();

    /**
     * Intent extra keys. The getLaunchIntent overloads write them and onCreate reads them back;
     * EXTRA_IS_FIRST is read again on every updateUI call.
     */
    private static final String EXTRA_IS_FROM_BREAKING_NEWS = "extra_is_from_breaking_news";
    private static final String EXTRA_NEWS_FEED = "extra_feed";
    private static final String EXTRA_NOTIFICATION_FEED = "extra_feed_push";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_IS_POPULAR = "extra_popular";
    private static final String EXTRA_TAB_NAME = "extra_tabName";
    private static final String EXTRA_IS_FIRST = "is_first";
    /**
     * Identifies the favourites cursor loader within this activity's LoaderManager.
     */
    private static final int LOADER_ID = 456;

    /**
     * Articles shown by the pager, indexed like its pages and like mCategories. This is null when
     * the activity is launched from a notification, so always read it through getNewsFeeds.
     */
    private List<NewsFeed> mFeeds;
    private String mTabName;
    /**
     * Starting page taken from the intent, defaulting to 0.
     */
    private int position = 0;
    private boolean mIsPopular;
    private boolean mIsFromBreakingNews;
    /**
     * Blocks a second share chooser from opening on repeated taps; onResume resets it.
     */
    private boolean isShareClicked;

    private ViewPager mPager;
    private TextView mPopularCounter;
    private TextView creditPhoto;

    private PlayerView mVideoView;
    private ImageView mVideoThumbnail;
    private ConstraintLayout mVideoConstraintLayout;
    /**
     * Holder for the video being played in the header. It stays null until playVideo runs, and
     * updatePlayerState checks it.
     */
    private DataHolder<FeedVideo> feedItem;
    /**
     * Ids of the articles the user has favourited. onLoadFinished replaces the whole set; it is
     * empty until the first load arrives.
     */
    private Set<String> mFavIds = new HashSet<>();
    private AppBarLayout mAppBar;
    private CirclePageIndicator mIndicator;
    private NotificationNewsFeed mFeedPush;
    private NewsDetailsPagerAdapter mAdapter;
    private PhotoPagerAdapter mGalleryPagerAdapter;
    /**
     * Primary section style for each article, in the same order as the feed list; onPageScrolled
     * reads it to recolour the toolbar.
     */
    private List<SectionItem> mCategories = new ArrayList<>();
    private Toolbar toolbar;
    private View toolbarLogo;
    private View icons;
    private FrameLayout mImageContainer;
    private ViewPager mGalleryPager;
    private ImageView mMainPhoto;
    private TextView toolbarTitle;

    /**
     * Created only when the starting article has embedded content; whether it is null decides
     * which path onBackPressed takes.
     */
    private VideoChromeClient webChromeClient;
    private VideoEnabledWebView mainWebView;

    /**
     * Receives the credit line of the gallery photo on screen; set through setListener.
     */
    private StringCallback mGalleryImageListener;

    /**
     * Screen width in pixels, set in onCreate and used for the photo URL and the gallery adapter.
     */
    private int mImageWidth;

    /**
     * Counts the popular counter up from 0 to the article's page views over the platform's long
     * animation time, slowing near the end; with 1200 views the text climbs to 1200. Does nothing
     * when the position has no article.
     */
    private void animateValue(int position) {
        NewsFeed feed = getNewsByPosition(position);
        if (feed != null) {
            ValueAnimator animator = ValueAnimator.ofInt(0, feed.getPageViews());
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
            animator.addUpdateListener(valueAnimator -> updateCounter(valueAnimator));
            animator.start();
        }
    }

    /**
     * Opens a single article: it is wrapped in a one-element list at position 0 and not flagged as
     * popular.
     */
    public static Intent getLaunchIntent(Context context, NewsFeed feed, Boolean isFirst, String tabName, Boolean isFromBreakingNews) {
        return getLaunchIntent(context, Collections.singletonList(feed), 0, isFirst, tabName, isFromBreakingNews);
    }

    /**
     * Passes only the notification payload and no feed list, so the activity starts with an empty
     * list until onNewsLoaded adds the fetched article.
     */
    public static Intent getLaunchIntent(Context context, NotificationNewsFeed feed, Boolean isFirst, String tabName) {
        return new Intent(context, NewsDetailsActivity.class)
                .putExtra(EXTRA_NOTIFICATION_FEED, feed)
                .putExtra(EXTRA_IS_FIRST, isFirst)
                .putExtra(EXTRA_TAB_NAME, tabName);
    }

    /**
     * Same as the full overload with isPopular set to false.
     */
    public static Intent getLaunchIntent(Context context, List<NewsFeed> feeds, int position, Boolean isFirst, String tabName, Boolean isFromBreakingNews) {
        return getLaunchIntent(context, feeds, position, false, isFirst, tabName, isFromBreakingNews);
    }

    /**
     * Copying into an ArrayList selects the Serializable putExtra overload, since the List
     * interface itself is not Serializable; onCreate reads it back with getSerializableExtra.
     */
    public static Intent getLaunchIntent(Context context, List<NewsFeed> feeds, int position, boolean isPopular, Boolean isFirst, String tabName, Boolean isFromBreakingNews) {
        return new Intent(context, NewsDetailsActivity.class)
                .putExtra(EXTRA_NEWS_FEED, new ArrayList<>(feeds))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_IS_FIRST, isFirst)
                .putExtra(EXTRA_IS_POPULAR, isPopular)
                .putExtra(EXTRA_IS_FROM_BREAKING_NEWS, isFromBreakingNews)
                .putExtra(EXTRA_TAB_NAME, tabName);
    }

    /**
     * Returns null instead of throwing for an empty list, a negative index or an index past the
     * end; with 3 articles, indices 0 to 2 return items and 3 returns null.
     */
    private NewsFeed getNewsByPosition(int position) {
        return !getNewsFeeds().isEmpty() && getNewsFeeds().size() > position && position >= 0 ? getNewsFeeds().get(position) : null;
    }

    /**
     * Creates the list on first use so callers never see null. The instance given to the pager
     * adapter in onCreate is this same object, and onNewsLoaded changes it in place.
     */
    private List<NewsFeed> getNewsFeeds() {
        if (mFeeds == null) {
            mFeeds = new ArrayList<>();
        }
        return mFeeds;
    }

    /**
     * Writes the animator's current integer into the counter text on each frame.
     */
    private void updateCounter(ValueAnimator valueAnimator) {
        mPopularCounter.setText(valueAnimator.getAnimatedValue().toString());
    }

    /**
     * Hides the gallery indicator once the app bar has collapsed by more than half its height;
     * with a height of 600, an offset of -301 hides it. Otherwise it is shown only when the
     * current article has a gallery, and this branch never hides it.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) > appBarLayout.getMeasuredHeight() / 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            int position = mPager.getCurrentItem();
            if (position >= 0 && getNewsByPosition(position) != null && getNewsByPosition(position)
                    .getHasPhotoGallery())
                mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the web chrome client when embedded video enters or leaves full screen. It toggles
     * the full-screen and keep-screen-on window flags; on API 14 and up it also switches the
     * system bars between low profile and visible.
     */
    private void setFullScreen(boolean fullscreen) {
        int version = Build.VERSION.SDK_INT;
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            if (version < 14) {
                return;
            }

            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            if (version < 14) {
                return;
            }

            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Builds the ad unit path from the article's primary style DFP path and offers a standard
     * banner or a 300x50 size. A test device id is registered on the request. The ad is loaded
     * only when a size or a unit id is set, but the view is added to the sticky container either
     * way.
     */
    private void loadStickyPub(NewsFeed feed) {
        String path = AdTagUtils.buildAdUnitPath(this,
                                                 FeedStyles.resolvePrimaryStyle(this, feed).getDfpPath());
        PublisherAdView adsView = new PublisherAdView(this);
        adsView.setAdSizes(AdSize.BANNER, new AdSize(300, 50));
        adsView.setAdUnitId(path);
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        if (adsView.getAdSize() == null && adsView.getAdUnitId() == null) {
            Log.e(TAG, "Error to load details ad sticky !");
        } else {
            adsView.loadAd(request);
        }

        ((RelativeLayout) findViewById(R.id.ad_sticky_view)).addView(adsView);
    }

    /**
     * Opens the article's external element URL through WebUtils.
     */
    private void onExternalPhotoClick(NewsFeed feed, View v) {
        WebUtils.openUrl(this, feed.getExternalElement().getUrl(), 0, 0);
    }

    /**
     * For an article without video, opens PhotoDetailsActivity on the main photo alone at index 0.
     * A null article, a video article or a throttled rapid repeat tap does nothing.
     */
    private void onMainPhotoClick(NewsFeed feed, View v) {
        if (feed != null && !feed.getHasVideo()) {
            if (ClickThrottle.isThrottled()) return;

            startActivity(PhotoDetailsActivity.getLaunchIntent(
                    v.getContext(), feed, Arrays.asList(feed.getMainPhoto()), 0));
        }
    }

    /**
     * Sends the popular impression event; the page position is used both as the text label and as
     * the numeric position.
     */
    private void sendSlidImpressionFeedTagEvent(NewsFeed feed, int position) {
        if (feed != null) {
            NewsAnalytics.sendUserArticleEvent(this,
                                               NewsAnalytics.NewsEvent.NEWS_POPULAR_IMPRESSION, position + "",
                                               getTagScreenName(), feed,
                                               mFavIds.contains(feed.getId()),
                                               position, "popular_impression", mTabName);
        }
    }

    /**
     * Here position is the gallery page, while currPos is the article page in the outer pager.
     */
    private void sendSlidShowTagEvent(int position, NewsFeed feed, String contentTitle, int currPos) {
        if (feed != null) {
            NewsAnalytics.sendUserArticleEventWithAction(this, NewsAnalytics.NewsEvent.SLIDE_SHOW,
                                                         contentTitle, position + "", getTagScreenName(),
                                                         feed, mFavIds.contains(feed.getId()),
                                                         currPos, "slideshow_swipe", mTabName);
        }
    }

    /**
     * The flag is inverted: true disables the image container and false enables it, which is what
     * updateUI passes.
     */
    private void setDownloadingState(boolean isEnabled) {
        mImageContainer.setEnabled(!isEnabled);
    }

    /**
     * Articles opened from the popular list, a push notification or breaking news are coloured
     * with their own primary section style rather than the app's current section.
     */
    private boolean shouldUsePrimaryCategoryColor() {
        return mIsPopular || mFeedPush != null || mIsFromBreakingNews;
    }

    /**
     * Does nothing until a listener has been set through setListener.
     */
    private void updateCredit(String credit) {
        if (mGalleryImageListener != null) mGalleryImageListener.onResult(credit);
    }

    /**
     * Replaces the container's click handler so a tap opens the photo of this article rather than
     * the previous page's.
     */
    private void updateMainPhotoOnClick(NewsFeed feed) {
        mImageContainer.setOnClickListener(v -> onMainPhotoClick(feed, v));
    }

    /**
     * Shows the player view only while VideoPlayerManager reports that the held video is playing;
     * it runs on each player state change.
     */
    private void updatePlayerState() {
        if (VideoPlayerManager.INSTANCE.isPlayingVideo(feedItem)) {
            mVideoView.setVisibility(View.VISIBLE);
        } else {
            mVideoView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies section colour, title or logo, header photo or gallery with its tap, and credit for
     * one feed.
     * Null is ignored. Called on page selection and when news finishes loading.
     */
    private void updateUI(NewsFeed newsFeed) {
        if (newsFeed == null) return;
        setDownloadingState(false);
        SectionItem section = AppUtils.getCurrentSection(this);
        // Overrides the current app section with the article's own style for popular, push and
        // breaking-news launches.
        if (shouldUsePrimaryCategoryColor()) {
            section = FeedStyles.resolvePrimaryStyle(this, newsFeed);
        }
        toolbar.setBackgroundColor(section.getColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(section.getColor());
        }

        // The extra defaults to true, so when it is absent the logo is shown instead of the title.
        if (getIntent().getBooleanExtra(EXTRA_IS_FIRST, true)) {
            toolbarTitle.setVisibility(View.GONE);
            toolbarLogo.setVisibility(View.VISIBLE);
        } else {
            toolbarTitle.setText(section.getName());
            toolbarLogo.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        // The title text is set in both cases, even while it is hidden behind the logo.
        toolbarTitle.setText(section.getName());

        FeedStyles.applyRipple(section, mImageContainer);
        FeedStyles.setBackgroundColors(section, mImageContainer, mPopularCounter);
        updateMainPhotoOnClick(newsFeed);
        // For a gallery the single photo is hidden. If the gallery object is null, the gallery
        // pager and indicator keep whatever visibility they had.
        if (newsFeed.getHasPhotoGallery()) {
            PhotoGalleryItem gallery = newsFeed.getPhotoGallery();
            mMainPhoto.setVisibility(View.GONE);
            if (gallery != null) {
                mGalleryPager.setVisibility(View.VISIBLE);
                mGalleryPagerAdapter.setPhotos(newsFeed, gallery.getPhotos());
                mIndicator.setVisibility(View.VISIBLE);
                mIndicator.requestLayout();
                mIndicator.notifyDataSetChanged();
            }
        } else {
            mGalleryPager.setVisibility(View.GONE);
            mMainPhoto.setVisibility(View.VISIBLE);
            // Requests the main photo at a 16x9 ratio for the screen width and article version,
            // then keeps it at full resolution with a placeholder and a 250 ms cross-fade.
            RequestBuilder<Drawable> request = Glide.with(mMainPhoto).load(ImageUrls.resolvePhotoUrl(this,
                                                                                     newsFeed.getMainPhoto(),
                                                                                     "16x9",
                                                                                     mImageWidth,
                                                                                     newsFeed.getVersion()));
            request.apply(RequestOptions.placeholderOf(R.drawable.placeholder)
                              .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
            request.transition(DrawableTransitionOptions.withCrossFade(250));
            request.into(mMainPhoto);
        }

        // The credit applies only to a single main photo; INVISIBLE keeps its space in the layout.
        // Gallery credits go through updateCredit instead.
        if (newsFeed.getMainPhoto() != null && !newsFeed.getHasPhotoGallery()) {
            creditPhoto.setVisibility(newsFeed.getMainPhoto()
                                              .hasCreditLine() ? View.VISIBLE : View.INVISIBLE);
            creditPhoto.setText(newsFeed.getMainPhoto().getCreditLine());
        }
    }

    /**
     * When this is the only activity in its task, as after opening from a notification,
     * HomeActivity is started first so that leaving does not exit the app.
     */
    public void finishActivity() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_details;
    }

    @Override
    public String getTagScreenName() {
        // Screen name attached to every analytics event sent from here.
        return mIsPopular ? "Popular details" : "Feed details";
    }

    @Override
    public boolean isFavoriteNews(String newsId) {
        return mFavIds.contains(newsId);
    }

    @Override
    public void onBackPressed() {
        // With embedded web content, back first closes a full-screen web video, then goes back in
        // web history, then falls back to the default back. Without web content, finishActivity
        // runs so HomeActivity can be restored. A NullPointerException anywhere in this falls back
        // to the default back.
        try {
            if (webChromeClient != null) {
                if (!webChromeClient.hideCustomView()) {
                    if (mainWebView.canGoBack()) {
                        mainWebView.goBack();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                finishActivity(); // Acts like the back button
            }
        } catch (NullPointerException e) {
            super.onBackPressed();
        }

    }

    @Override
    public void onClosingFullScreenPlayer() {
        // Locks the screen back to portrait once the full-screen video player closes.
        AppUtils.lockPortrait(this);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait; onResume and setupScreenOrientation apply it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_news_details);

        // Unchecked cast of the list written by getLaunchIntent; it is null for notification
        // launches.
        mFeeds = (List<NewsFeed>) getIntent().getSerializableExtra(EXTRA_NEWS_FEED);
        mTabName = getIntent().getStringExtra(EXTRA_TAB_NAME);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        mIsPopular = getIntent().getBooleanExtra(EXTRA_IS_POPULAR, false);
        mFeedPush = getIntent().getParcelableExtra(EXTRA_NOTIFICATION_FEED);
        mIsFromBreakingNews = getIntent().getBooleanExtra(EXTRA_IS_FROM_BREAKING_NEWS, false);

        ViewGroup root = (ViewGroup) findViewById(R.id.root_layout);
        View container = findViewById(R.id.main_content);

        icons = findViewById(R.id.icons);

        // Styles built here from the starting list; when the list is empty, onNewsLoaded builds
        // them later.
        mCategories = new ArrayList<>();
        for (NewsFeed news : getNewsFeeds()) {
            mCategories.add(FeedStyles.resolvePrimaryStyle(this, news));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initializing view for video player
        mVideoView = (PlayerView) findViewById(R.id.video_view);
        // Initializing thumbnail for video
        mVideoThumbnail = (ImageView) findViewById(R.id.newsDetailsPlayerThumbnail);
        // Initializing video layout
        mVideoConstraintLayout = (ConstraintLayout) findViewById(R.id.newsDetailsConstraintLayout);

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout,
                                                                                   verticalOffset) -> onAppBarOffsetChanged(
                appBarLayout, verticalOffset));

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarLogo = findViewById(R.id.toolbar_logo);

        mPopularCounter = (TextView) findViewById(R.id.counter);
        // The view counter is shown only for articles opened from the popular list.
        mPopularCounter.setVisibility(mIsPopular ? View.VISIBLE : View.GONE);

        // The adapter receives the shared feed list and the notification payload that it builds
        // pages from.
        mAdapter = new NewsDetailsPagerAdapter(getSupportFragmentManager(), getNewsFeeds(),
                                               mFeedPush, mTabName, shouldUsePrimaryCategoryColor());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Jumps to the start page without animation. The page listener is added afterwards, so
        // this first selection fires no onPageSelected and onCreate does the first counter and
        // analytics work itself.
        mPager.setCurrentItem(position, false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // While dragging, position is the left-hand page and the toolbar takes its style.
                // The check skips the last page; with 3 articles, only positions 0 and 1 recolour.
                if (position + 1 < getNewsFeeds().size()) {
                    SectionItem section = mCategories.get(position);
                    toolbar.setBackgroundColor(section.getColor());

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(section.getColor());
                    }

                    toolbarTitle.setText(section.getName());
                }

                // An offset of 0 means the pager has settled: the indicator comes back for gallery
                // articles and stays hidden while the pager moves.
                if (positionOffsetPixels == 0) {
                    NewsFeed newsFeed = getNewsByPosition(position);
                    if (newsFeed != null && newsFeed.getHasPhotoGallery())
                        mIndicator.setVisibility(View.VISIBLE);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the header, restarts the counter, rebuilds the menu so the favourite
                // icon matches, and records an impression.
                updateUI(getNewsByPosition(position));
                animateValue(position);
                supportInvalidateOptionsMenu();
                sendSlidImpressionFeedTagEvent(getNewsByPosition(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This local NewsFeed for the starting article is separate from the feedItem video holder
        // field.
        NewsFeed feedItem = getNewsByPosition(mPager.getCurrentItem());

        mMainPhoto = (ImageView) findViewById(R.id.main_photo);
        creditPhoto = (TextView) findViewById(R.id.credit_photo);
        mImageContainer = (FrameLayout) findViewById(R.id.image_container);

        mainWebView = (VideoEnabledWebView) findViewById(R.id.mainWebView);
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);

        mImageWidth = getResources().getDisplayMetrics().widthPixels;

        mGalleryPagerAdapter = new PhotoPagerAdapter(mImageWidth);

        mGalleryPager = (ViewPager) findViewById(R.id.gallery_pager);
        mGalleryPager.setAdapter(mGalleryPagerAdapter);
        // Each gallery swipe sends a slideshow event and pushes the new photo's credit to the
        // listener.
        mGalleryPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sendSlidShowTagEvent(position, getNewsByPosition(mPager.getCurrentItem()),
                                     mGalleryPagerAdapter.getPhoto(
                                             mGalleryPager.getCurrentItem()).getTitle(),
                                     mPager.getCurrentItem());

                updateCredit(
                        mGalleryPagerAdapter.getPhoto(mGalleryPager.getCurrentItem()).getCreditLine());
            }
        });

        // The starting article's gallery tracking is sent only when the adapter already returns a
        // photo for the current page.
        if (feedItem != null) {
            if (feedItem.getHasPhotoGallery()) {
                PhotoItem trackingPhoto = mGalleryPagerAdapter.getPhoto(
                        mGalleryPager.getCurrentItem());
                if (trackingPhoto != null) {
                    sendSlidShowTagEvent(position, feedItem,
                                         trackingPhoto.getTitle(), mPager.getCurrentItem());
                }

                sendSlidImpressionFeedTagEvent(feedItem, mPager.getCurrentItem());
            }

            // Embedded content needs JavaScript, content access and script-opened windows enabled
            // in the web view.
            if (feedItem.hasEmbedded()) {
                nonVideoLayout.setVisibility(View.VISIBLE);
                mainWebView.getSettings()
                        .setAllowContentAccess(true);
                mainWebView.getSettings()
                        .setJavaScriptEnabled(true);
                mainWebView.getSettings()
                        .setJavaScriptCanOpenWindowsAutomatically(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The bridge is added only on API 17 and up.
                    mainWebView.addJavascriptInterface(new JsBridge(this), JsBridge.INTERFACE_NAME);
                }

                ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

                View loadingView =
                        getLayoutInflater().inflate(R.layout.video_progress, null);
                // This anonymous subclass overrides onProgressChanged with an empty body, so
                // progress updates are ignored.
                webChromeClient =
                        new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, mainWebView) {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {

                            }
                        };
                // Full-screen web video toggles the window flags through setFullScreen.
                webChromeClient.setFullScreenListener(this::setFullScreen);
                String html = EmbeddedHtmlBuilder.buildHtml(getApplicationContext(),
                                                            feedItem.getEmbedded());
                mainWebView.setWebChromeClient(webChromeClient);
                // Uses the API base URL as the base so relative URLs in the built HTML resolve
                // against it; no history URL is kept.
                mainWebView.loadDataWithBaseURL(getConfig().getApiBaseUrl(), html,
                                                "text/html", "UTF-8", null);
            }

            if (feedItem.getExternal()) {
                // The listener is attached to the main photo view. updateUI sets a separate
                // listener on its container, so this one is not replaced.
                mMainPhoto.setOnClickListener(v -> onExternalPhotoClick(feedItem, v));
            }
        }

        // The indicator follows the gallery pager's pages.
        mIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        mIndicator.setViewPager(mGalleryPager);

        animateValue(position);

        // Starts or reconnects to the favourites query; results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        // Shows the video block from the article's video flag. setVideoItem can make it visible
        // again later after a catalog lookup.
        if (feedItem != null && feedItem.getHasVideo()) {
            mVideoConstraintLayout.setVisibility(View.VISIBLE);
        } else {
            mVideoConstraintLayout.setVisibility(View.GONE);
        }

        // The sticky ad uses the style of the starting article.
        loadStickyPub(feedItem);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Queries only the news_id column of every favourites row, with no filter or sort order.
        // CursorLoader runs the query again when that content changes.
        return new CursorLoader(this, NewsContract.FavoritesContract.FAVORITES_URI, new String[]{"news_id"},
                                null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base teardown, and the shared video player is
        // stopped after it.
        mainWebView.destroy();
        super.onDestroy();
        VideoPlayerManager.INSTANCE.stop(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Builds a new set and swaps it in at the end, so readers see either the old set or the
        // complete new one. An empty cursor gives an empty set. Column 0 is news_id.
        Set<String> favIds = new HashSet<>();
        if (cursor.moveToFirst()) {
            do {
                favIds.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        mFavIds = favIds;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Stores a fetched article and refreshes the screen if it is the page on screen. An empty list
     * gives position 0, so a notification launch adds the article there. An article not in the
     * list gives -1, which skips the store. Entries that already have content cause the whole
     * method to be skipped.
     */
    public void onNewsLoaded(NewsFeed newsFeed) {
        int position = getNewsFeeds().isEmpty() ? 0 : getNewsFeeds().indexOf(newsFeed);

        if (getNewsByPosition(position) == null ||
                getNewsByPosition(position).getContent() == null) {
            if (position >= 0) {
                if (getNewsFeeds().isEmpty()) {
                    getNewsFeeds().add(position, newsFeed);
                } else {
                    getNewsFeeds().set(position, newsFeed);
                }
            }

            // Builds the style list once, when the list started empty.
            if (mCategories.isEmpty()) {
                for (NewsFeed feed : getNewsFeeds()) {
                    mCategories.add(FeedStyles.resolvePrimaryStyle(this, feed));
                }
            }

            // Matches by id against the page on screen, so loads for neighbouring pages do not
            // change the header.
            if (TextUtils.equals(getNewsFeeds().get(mPager.getCurrentItem()).getId(),
                                 newsFeed.getId())) {
                updateUI(newsFeed);
                setVideoItem(newsFeed);
                supportInvalidateOptionsMenu();
            }

            // Push launches record the notification open on each load that passes the check above.
            if (mFeedPush != null) {
                NewsAnalytics.sendUserArticleEventWithAction(this,
                                                             NewsAnalytics.NewsEvent.LAUNCH_FROM_NOTIFICATION_TO_NEWS_DETAILS, mFeedPush.getRelativeUrl(),
                                                             mFeedPush.getNotification(), getTagScreenName(), newsFeed,
                                                             mFavIds.contains(newsFeed.getId()), position, "push_open", mTabName);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:

                // The guard stays set until onResume, so taps are ignored while the chooser is
                // open.
                if (isShareClicked) {
                    return true;
                }
                isShareClicked = true;

                NewsFeed feed = getNewsByPosition(mPager.getCurrentItem());
                if (feed != null) {
                    // The shared text is the headline, a blank line and the canonical URL; the
                    // short headline is the subject.
                    Intent shareIntent = ShareUtils.createTextShareChooser(this,
                                                                     feed.getSmallHeadline(),
                                                                     feed.getHeadline() + "\n\n" + feed.getCanonicalUrl(), feed.getCanonicalUrl());
                    startActivity(shareIntent);
                }

                return true;
            case R.id.menu_add_fav:
                NewsFeed newsFeed = getNewsByPosition(mPager.getCurrentItem());

                if (newsFeed != null) {
                    int drawableId;
                    // The icon changes right away, but mFavIds updates only when the loader
                    // reports the change. The analytics flag therefore reads the state from before
                    // the tap.
                    if (!mFavIds.contains(newsFeed.getId())) {
                        FavoritesIntentService.addToFavorites(this, newsFeed);
                        NewsAnalytics.sendFavoriteEvent(this, newsFeed,
                                                        mPager.getCurrentItem(), true,
                                                        mFavIds.contains(newsFeed.getId()), "favorite", mTabName);
                        drawableId = R.drawable.ic_bar_favorites_activated;
                    } else {
                        FavoritesIntentService.removeFromFavorites(this, newsFeed.getId());
                        NewsAnalytics.sendFavoriteEvent(this, newsFeed,
                                                        mPager.getCurrentItem(), false,
                                                        mFavIds.contains(newsFeed.getId()), "favorite", mTabName);
                        drawableId = R.drawable.ic_action_favorites;
                    }

                    item.setIcon(drawableId);
                }

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the web view, then the base activity, then the shared video player.
        mainWebView.onPause();
        super.onPause();
        VideoPlayerManager.INSTANCE.pause(this);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updatePlayerState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the favourite icon for the article currently in the pager.
        NewsFeed feed = getNewsByPosition(mPager.getCurrentItem());
        if (feed != null) {
            menu.findItem(R.id.menu_add_fav)
                    .setIcon(mFavIds.contains(feed.getId()) ?
                                     R.drawable.ic_bar_favorites_activated : R.drawable.ic_action_favorites);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType workerType, Bundle resultData) {
        // If the URL check request fails, playback continues anyway.
        if (workerType == DataService.WorkerType.CHECK_URL_RESPONSE) {
            VideoPlayerManager.INSTANCE.play(this);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle resultData) {
        if (resultData != null) {
            if (workerType == DataService.WorkerType.CHECK_URL_RESPONSE) {
                if (isFinishing()) return;

                // A 403 from the URL check means the video is geoblocked: an alert is shown and
                // the image container is enabled again. Any other code does nothing.
                boolean isBlocked = resultData.getInt("WORKER_RESPONSE_CODE") == 403;
                if (isBlocked) {
                    AppUtils.showAlertDialog(this,
                                                R.string.content_is_geoblocked, null, null);
                    setDownloadingState(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the share guard so sharing works again after returning from the chooser.
        isShareClicked = false;
        mainWebView.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onVideoSelected(DataHolder<FeedVideo> video) {

    }

    /**
     * Pushes the current photo's credit at once when the gallery already has photos, so the
     * listener does not wait for the next swipe.
     */
    public void setListener(StringCallback listener) {
        mGalleryImageListener = listener;
        if (mGalleryPagerAdapter.getCount() > 0)
            updateCredit(mGalleryPagerAdapter.getPhoto(mGalleryPager.getCurrentItem())
                                 .getCreditLine());
    }

    public void setVideoItem(NewsFeed feed) {
        ServiceLocator locator = ServiceLocator.instance;
        String accountId = locator.getInitConfig().getBrightcoveAccountId();
        String policyKey = locator.getInitConfig().getBrightcovePolicyKey();
        // A new catalog is built on every call from the account id and policy key in the init
        // config.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accountId, policyKey);

        // An article with a Brightcove id hides the icons and the photo header and looks the video
        // up asynchronously. Any other article restores the photo header and resizes the app bar.
        if (feed != null && feed.getVideo() != null && feed.getVideo().getBrightcoveId() != null) {
            icons.setVisibility(View.GONE);
            mImageContainer.setVisibility(View.GONE);

            //Getting ID of the video
            String videoId = feed.getVideo().getBrightcoveId();

            if (!TextUtils.isEmpty(videoId)) {
                //Searching information about the video (using provided VideoId)
                catalog.findVideoByID(videoId, new VideoListener() {
                    @Override
                    public void onVideo(Video video) {
                        if (video != null) {
                            // On success, shows the video still with a placeholder and a
                            // one-second cross-fade, reveals the video block and makes a tap start
                            // playback.
                            VideoItem item = VideoItemMapper.fromVideo(video);

                            RequestBuilder<Drawable> request = Glide.with(getBaseContext())
                                    .load(item.getStillImageUri());
                            request.apply(new RequestOptions().placeholder(R.drawable.placeholder));
                            request.transition(DrawableTransitionOptions.withCrossFade(1000));
                            request.into(mVideoThumbnail);
                            mVideoConstraintLayout.setVisibility(View.VISIBLE);

                            mVideoThumbnail.setOnClickListener(view -> playVideo(item, view));
                        }

                    }

                    private void playVideo(VideoItem item, View view) {
                        mVideoView.setVisibility(View.VISIBLE);
                        // The held video becomes the one that updatePlayerState checks.
                        feedItem = new DataHolder<>(2, item, item.getName());

                        String sectionId = AppUtils.getCurrentSectionId(getBaseContext());
                        String nodeLabel = AppUtils.getCurrentNodeLabel(getBaseContext());
                        // The ad URL is built for a story page from the current section id, node
                        // label and video.
                        Uri adUrl = AdsUrls.builder.buildUri(getBaseContext(), "story",
                                                                sectionId, nodeLabel, feedItem);

                        VideoPlayerManager.INSTANCE.startPlayback(
                                mVideoView, NewsDetailsActivity.this, feedItem, true, false,
                                NewsDetailsActivity.this, null, adUrl, false);
                    }

                    @Override
                    public void onError(String error) {
                        // Any lookup error shows a short toast.
                        super.onError(error);
                        Toast.makeText(NewsDetailsActivity.this, R.string.load_video_failed,
                                       Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } else {
                // A Brightcove id that is empty, but not null, also shows the toast.
                Toast.makeText(this, R.string.load_video_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            icons.setVisibility(View.VISIBLE);
            mImageContainer.setVisibility(View.VISIBLE);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // The action bar height stays 0 when the theme does not resolve the attribute.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                                                                         getResources().getDisplayMetrics());

            // App bar holds a 16:9 image, the action bar and a 24dp status bar
            int width = getResources().getDisplayMetrics().widthPixels;
            // Integer division truncates before multiplying: a width of 1080 gives 67 * 9 = 603
            // instead of 607.5. Adding a 168 px action bar and 24 dp at density 3 (72 px) gives
            // 843.
            int screenHeight = (int) ((width / 16) * 9);

            // The new height is written into the app bar's existing layout params object.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
            params.height = (int) (screenHeight + actionBarHeight + 24 * Resources.getSystem()
                    .getDisplayMetrics().density);
        }
    }

    @Override
    protected void setupScreenOrientation() {
        // This screen is always held in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
