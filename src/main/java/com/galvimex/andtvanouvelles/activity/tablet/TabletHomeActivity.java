/*
 * Hosts the tablet website in a single WebView, with a sliding bottom navigation bar, a section
 * menu and fullscreen video playback. onCreate picks the start URL (a feed URL passed in the
 * intent, or else the tablet base URL) and stores its host in mTVAHost. Every page load goes
 * through ImageUrls.toTabletUrl; links to another host are sent to an external viewer. Scrolling
 * down slides the navigation bar off by mOffset, and scrolling up brings it back. The chrome
 * client moves a page's fullscreen video into a black overlay on mRootLayout, and hideVideoView
 * undoes that when the back key is pressed, playback completes or the WebView asks.
 */
package com.galvimex.andtvanouvelles.activity.tablet;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.NotificationNewsFeed;
import com.galvimex.andtvanouvelles.fmc.PushRegistrar;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.view.ObservableWebView;
import com.nurun.lcn.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabletHomeActivity extends AudioBaseActivity {

    /**
     * Intent extra key for an absolute article URL. When it is present and non-empty, onCreate
     * loads it instead of the base URL and uses its host for in-app links.
     */
    public static final String FEED_URL = "feed_url";

    /**
     * Tracks whether the navigation bar is at rest, so hideNavigation and showNavigation start an
     * animation only when the state changes.
     */
    private boolean mIsNavContainerVisible = true;

    /**
     * Last vertical scroll offset seen by the scroll listener. The next offset is compared with it
     * to get the scroll direction, and hideVideoView scrolls back to it.
     */
    private int mPrevScrollY;

    private View mNavContainer;
    /**
     * Downward translation used to hide the navigation bar: content height minus the bar's top,
     * measured once after the first layout. It stays zero until then, so hiding the bar earlier
     * does not move it.
     */
    private int mOffset;
    /**
     * Set when a custom view goes fullscreen and cleared by hideVideoView. It decides whether back
     * closes the video first.
     */
    private boolean mIsFullscreen;

    private FrameLayout mVideoLayout;
    private ViewGroup mRootLayout;
    private ObservableWebView mWebView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Window attributes captured when video goes fullscreen. While this is non-null, hideVideoView
     * restores the saved size.
     */
    private WindowManager.LayoutParams mWindowLayoutParams;
    private WebChromeClient.CustomViewCallback mViewCallback;
    /**
     * Window width and height from before fullscreen, written back in hideVideoView.
     */
    private int mOldWidth;
    private int mOldHeight;
    private VideoView mCustomVideoView;
    private String mDetailFeedUrl;
    /**
     * Host of the start URL. Links whose host matches it exactly stay inside the WebView.
     */
    private String mTVAHost;

    private View mToolbarLogo;
    private TextView mNewsTV;
    private TextView mMyRegionTV;
    private TextView mArgentTV;
    private TextView mSportsTV;
    private ImageView mBuzzIV;

    private View mBack;
    private View mForward;
    /**
     * Maps view and menu-item ids to paths relative to the tablet base URL: the five toolbar
     * sections plus the videos and tv options-menu items.
     */
    private Map<Integer, String> mUrls = new HashMap<>();
    /**
     * Toolbar section views whose activated state marks the current section. The videos and tv ids
     * are not in this list, so choosing them deactivates all five.
     */
    private List<View> mMenuViews = new ArrayList<>();

    private static final int THRESHOLD = 10;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TabletHomeActivity.class);
    }

    public static Intent getLaunchIntent(Context context, NotificationNewsFeed newsFeed) {
        // Plain string concatenation with no separator inserted, so the base URL and the relative
        // URL must already join correctly.
        String feedUrl = NetcoApplication.getInitConfig().getTabletBaseUrl() + newsFeed.getRelativeUrl();
        return new Intent(context, TabletHomeActivity.class).putExtra(FEED_URL, feedUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isShouldShowToolbarAudioAction() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push registration is refreshed every time the activity is created.
        PushRegistrar.instance.refresh(this);

        mNewsTV = (TextView) findViewById(R.id.tv_menu_news);
        mMyRegionTV = (TextView) findViewById(R.id.tv_menu_my_region);
        mArgentTV = (TextView) findViewById(R.id.tv_menu_argent);
        mSportsTV = (TextView) findViewById(R.id.tv_menu_sports);
        mBuzzIV = (ImageView) findViewById(R.id.iv_menu_buzz);

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(mChromeClient);

        mDetailFeedUrl = getIntent().getStringExtra(FEED_URL);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final Drawable overflowIcon = toolbar.getOverflowIcon();
        overflowIcon.setColorFilter(getResources().getColor(R.color.menu_text_color), PorterDuff.Mode.SRC_ATOP);

        mToolbarLogo = toolbar.findViewById(R.id.toolbar_logo);
        // Sets the logo's visibility for the starting orientation; onConfigurationChanged repeats
        // this for later rotations.
        handleOrientationChanges(getResources().getConfiguration().orientation);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary_color);
        // Pull-to-refresh reloads the current page. onPageFinished stops the spinner.
        mRefreshLayout.setOnRefreshListener(mWebView::reload);

        mRootLayout = (ViewGroup) findViewById(R.id.content);
        String targetUrlHost = getConfig().getTabletBaseUrl();
        if (!TextUtils.isEmpty(mDetailFeedUrl)) {
            targetUrlHost = mDetailFeedUrl;
        }

        // The host comes from the feed URL when one was passed, so links on the article's site
        // stay inside the app.
        mTVAHost = Uri.parse(targetUrlHost).getHost();

        // Every in-app load in this class, from menu, home button or link, passes through
        // ImageUrls.toTabletUrl before reaching the WebView.
        String loadUrl = ImageUrls.toTabletUrl(this, targetUrlHost);
        mWebView.loadUrl(loadUrl);

        mWebView.setOnScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(final int l, final int t) {
                // Any downward move, where t is greater than the last offset, hides the bar. No
                // change or an upward move shows it.
                if (mPrevScrollY < t) {
                    hideNavigation();
                } else {
                    showNavigation();
                }
                // A jump to the top from more than 1000 px, for example 1500 to 0, is undone by
                // scrolling back to 1500, and the stored offset is kept. A smaller drop, such as
                // 800 to 0, is accepted and stored.
                if (t == 0 && mPrevScrollY > 10 * 100) {
                    mWebView.scrollTo(0, mPrevScrollY);
                } else {
                    mPrevScrollY = t;
                }
            }
        });

        mWebView.setWebViewClient(client);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no history, a tap only refreshes the enabled state of the buttons.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                updateNavButtonsState();
            }
        });
        mForward = findViewById(R.id.forward);
        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                updateNavButtonsState();
            }
        });
        mForward.scrollTo(0, mPrevScrollY);
        mWebView.scrollTo(0, mPrevScrollY);
        mNavContainer = findViewById(R.id.navigation_container);

        final View contentView = findViewById(R.id.content);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so mOffset is measured once,
                // after the real layout sizes are known.
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: content height 1200 and bar top 1100 give an offset of 100, which is
                // just enough to push the bar below the content.
                mOffset = contentView.getMeasuredHeight() - mNavContainer.getTop();
            }
        });

        // The home button and the toolbar logo share one listener that reloads the base page.
        findViewById(R.id.home).setOnClickListener(mLoadHomeClickListener);
        mToolbarLogo.setOnClickListener(mLoadHomeClickListener);

        // Starts both history buttons disabled, because nothing has loaded yet.
        updateNavButtonsState();
        mMenuViews.add(findViewById(R.id.news));
        mMenuViews.add(findViewById(R.id.my_region));
        mMenuViews.add(findViewById(R.id.argent));
        mMenuViews.add(findViewById(R.id.sports));
        mMenuViews.add(findViewById(R.id.buzz));
        for (View mMenuView : mMenuViews) {
            mMenuView.setOnClickListener(mToolbarMenuItemClickListener);
        }
        // handleMenuClick looks up paths here. An id with no entry, or a null configured path,
        // loads nothing.
        mUrls.put(R.id.news, getConfig().getTabletUrlNews());
        mUrls.put(R.id.my_region, getConfig().getTabletUrlRegion());
        mUrls.put(R.id.argent, getConfig().getTabletUrlArgent());
        mUrls.put(R.id.sports, getConfig().getTabletUrlSports());
        mUrls.put(R.id.buzz, getConfig().getTabletUrlBuzz());
        mUrls.put(R.id.videos, getConfig().getTabletUrlVideo());
        mUrls.put(R.id.tv, getConfig().getTabletUrlTv());
    }

    /**
     * Activates only the view whose id equals menuId and clears every other view.
     */
    private void updateToolbarMenuButtons(int menuId) {
        for (View view : mMenuViews) {
            view.setActivated(view.getId() == menuId);
        }
    }

    private View.OnClickListener mToolbarMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleMenuClick(view.getId());
        }
    };

    /**
     * When the path is missing, nothing loads and colours stay unchanged. The activated state is
     * still updated, which clears all toolbar sections unless the id matches one of them.
     */
    private void handleMenuClick(int vId) {
        final String urlMenu = mUrls.get(vId);
        if (urlMenu != null) {
            // The menu path is appended to the base URL without adding a separator.
            final String fullUrl = getConfig().getTabletBaseUrl() + urlMenu;
            setMenuTextColor(vId);
            loadWebViewMenuUrlContent(fullUrl);
        }
        updateToolbarMenuButtons(vId);
    }

    private void loadWebViewMenuUrlContent(String url) {
        final String loadUrl = ImageUrls.toTabletUrl(TabletHomeActivity.this, url);
        mWebView.loadUrl(loadUrl);
    }

    /**
     * The chosen section's label turns white and the other labels revert to the menu colour. Only
     * the buzz section gets the coloured icon; the others show the grey one. Ids outside these
     * five, such as videos and tv, return early and leave all colours as they were.
     */
    private void setMenuTextColor(int id) {
        int drawableId = 0;
        switch (id) {
            case R.id.news: {
                drawableId = R.drawable.ic_buzz_grey;
                mNewsTV.setTextColor(getResources().getColor(R.color.white));
                mMyRegionTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mArgentTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mSportsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                break;
            }
            case R.id.my_region: {
                drawableId = R.drawable.ic_buzz_grey;
                mNewsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mMyRegionTV.setTextColor(getResources().getColor(R.color.white));
                mArgentTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mSportsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                break;
            }
            case R.id.argent: {
                drawableId = R.drawable.ic_buzz_grey;
                mNewsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mMyRegionTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mArgentTV.setTextColor(getResources().getColor(R.color.white));
                mSportsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                break;
            }
            case R.id.sports: {
                drawableId = R.drawable.ic_buzz_grey;
                mNewsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mMyRegionTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mArgentTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mSportsTV.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case R.id.buzz: {
                drawableId = R.drawable.ic_buzz;
                mNewsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mMyRegionTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mArgentTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                mSportsTV.setTextColor(getResources().getColor(R.color.menu_text_color));
                break;
            }
            default:
                return;
        }
        mBuzzIV.setImageResource(drawableId);
    }

    private void hideNavigation() {
        if (mIsNavContainerVisible) {
            mIsNavContainerVisible = false;
            // Slides the bar down by the measured offset; showNavigation animates it back to zero.
            mNavContainer.animate().translationY(mOffset).start();
        }
    }

    private void showNavigation() {
        if (!mIsNavContainerVisible) {
            mIsNavContainerVisible = true;
            mNavContainer.animate().translationY(0).start();
        }
    }

    private View.OnClickListener mLoadHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            mWebView.loadUrl(ImageUrls.toTabletUrl(TabletHomeActivity.this, getConfig().getTabletBaseUrl()));
            // Clears the back/forward list so that back does not return to earlier sections from
            // home.
            mWebView.clearHistory();
        }
    };

    private WebViewClient client = new WebViewClient() {

        // Takes over every navigation by returning true. Same-host URLs are reloaded in this
        // WebView through toTabletUrl, and other hosts go to goWeb. The host check is exact and
        // case-sensitive, unlike the one in the auth handler below.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("AABBCC", "url = " + url);
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (mTVAHost.equals(host)) {
                final String loadUrl = ImageUrls.toTabletUrl(view.getContext(), url);
                mWebView.loadUrl(loadUrl);
            } else {
                goWeb(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the pull-to-refresh spinner and refreshes the history buttons now that the
            // page is loaded.
            mRefreshLayout.setRefreshing(false);
            updateNavButtonsState();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // HTTP auth is answered with the configured tablet login and password only when the
            // challenging host equals the base URL's host, ignoring case. Any other host gets the
            // default handling.
            InitConfig config = getConfig();
            String tabletHost = Uri.parse(config.getTabletBaseUrl()).getHost();
            if (tabletHost != null && tabletHost.equalsIgnoreCase(host)) {
                handler.proceed(config.getTabletLogin(), config.getTabletPass());
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateNavButtonsState();
        }
    };

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, a warning is logged and nothing
     * else happens.
     */
    private void goWeb(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TabletHomeActivity", "No activity to open url = " + url, e);
        }
    }

    private void updateNavButtonsState() {
        mBack.setEnabled(mWebView.canGoBack());
        mForward.setEnabled(mWebView.canGoForward());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_tablet_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Fetches the radio items and opens the first item's link externally; an empty list or
            // an error does nothing. The analytics event is sent at once, without waiting for the
            // fetch. The subscription is not kept, hence the CheckResult suppression.
            case R.id.audio: {
                ServiceLocator.instance.getCommonApi().getRadioItems()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSingleObserver<List<RadioItem>>() {
                            @Override
                            public void onSuccess(List<RadioItem> list) {
                                if (!list.isEmpty()) {
                                    goWeb(list.get(0).getTarget().getLink());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });

                NewsAnalytics.sendDownloadAppEvent(this, "gtm_event");
                return true;
            }
            case R.id.settings: {
                startActivity(TabletProfileActivity.getLaunchIntent(this));
                return true;
            }
            // Videos and tv go through the same mUrls lookup. setMenuTextColor ignores these ids,
            // and no toolbar section stays activated.
            case R.id.videos:
            case R.id.tv: {
                handleMenuClick(item.getItemId());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress callbacks refresh the back/forward buttons while a page is still loading.
            updateNavButtonsState();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation-aware overload delegates to the two-argument form, and the requested
            // orientation is ignored.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While fullscreen, the hardware volume keys control the music stream; hideVideoView
            // resets this to the default stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mIsFullscreen = true;
            mViewCallback = callback;
            // When the focused child of a FrameLayout custom view is a VideoView, that VideoView
            // is detached and hosted directly, so hideVideoView can stop it and its completion
            // closes fullscreen. Otherwise the whole custom view is hosted. Only a FrameLayout
            // custom view is placed on screen.
            if (view instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) view;
                final View focusedChild = frameLayout.getFocusedChild();
                if (focusedChild instanceof VideoView) {
                    final VideoView videoView = (VideoView) focusedChild;
                    // A view must leave its current parent before addView puts it in another;
                    // Android throws IllegalStateException otherwise.
                    frameLayout.removeView(videoView);
                    setupVideoLayout(videoView);
                    mCustomVideoView = videoView;
                    mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            hideVideoView();
                        }
                    });
                } else {
                    setupVideoLayout(view);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            hideVideoView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Shows an indeterminate spinner while the video buffers.
            final ProgressBar p = new ProgressBar(TabletHomeActivity.this);
            p.setIndeterminate(true);
            return p;
        }

    };

    private void setupVideoLayout(final View customView) {
        mVideoLayout = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(final KeyEvent event) {
                // Releasing the back key inside the overlay closes the video, and every other key
                // event passes through unchanged.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideVideoView();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        mVideoLayout.setBackgroundResource(android.R.color.black);
        mVideoLayout.addView(customView);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Added last with MATCH_PARENT, so the black overlay covers the whole page.
        mRootLayout.addView(mVideoLayout, params);

        mIsFullscreen = true;

        mWindowLayoutParams = getWindow().getAttributes();
        // Saves the current size into separate ints, because the attributes object itself is then
        // changed to MATCH_PARENT and reused for the restore.
        mOldWidth = mWindowLayoutParams.width;
        mOldHeight = mWindowLayoutParams.height;

        mWindowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(mWindowLayoutParams);

        final View decorView = getWindow().getDecorView();
        final int uiOptions = decorView.getSystemUiVisibility();
        // Adds only the fullscreen bit to the existing system UI flags, so hideVideoView can clear
        // just that bit.
        decorView.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Safe to call repeatedly: the view teardown runs only while fullscreen. Playback is stopped
     * before the layout is removed, and the WebView is told afterwards. The window size is
     * restored on every call once it has been saved, and the page scrolled back to where it was.
     */
    public void hideVideoView() {
        if (isFullscreen()) {
            if (mCustomVideoView != null) {
                mCustomVideoView.stopPlayback();
            }
            mRootLayout.removeView(mVideoLayout);
            if (mViewCallback != null) {
                mViewCallback.onCustomViewHidden();
            }
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mIsFullscreen = false;
        }

        if (mWindowLayoutParams != null && getWindow() != null) {
            mWindowLayoutParams.width = mOldWidth;
            mWindowLayoutParams.height = mOldHeight;
            getWindow().setAttributes(mWindowLayoutParams);
        }

        mWebView.scrollTo(0, mPrevScrollY);
    }

    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    @Override
    public void onBackPressed() {
        // Back closes fullscreen video first, then steps back through WebView history, and only
        // then leaves the activity.
        if (isFullscreen()) {
            hideVideoView();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            updateNavButtonsState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Data service results are not used by this screen.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType type, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleOrientationChanges(newConfig.orientation);
    }

    private void handleOrientationChanges(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The null check covers a call made before the logo view has been found. The logo shows
        // only in landscape.
        if (mToolbarLogo != null) {
            mToolbarLogo.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the WebView pauses and resumes together with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class has finished its own teardown.
        mWebView.destroy();
    }
}
