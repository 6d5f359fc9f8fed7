/*
 * Shows one news article in a RecyclerView, loads its details from the common API and lets
 * embedded web video go fullscreen over the window. onViewCreated reads either a feed id or a
 * serialized feed from the arguments, builds the adapter and starts doLoadNews. doLoadNews retries
 * up to five times before finishing the host; a successful response replaces mFeed, refreshes the
 * adapter and informs the host. The WebChromeClient moves fullscreen video into an overlay that
 * hideVideoView removes. Lifecycle and visibility callbacks pause, resume and destroy the web
 * views of the attached rows.
 */
package com.galvimex.andtvanouvelles.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.galvimex.andtvanouvelles.abstracts.FavoriteNewsChecker;
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity;
import com.galvimex.andtvanouvelles.newsdetails.NewsDetailsAdapter;
import com.galvimex.andtvanouvelles.feedholders.NewsViewHolder;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.nurun.lcn.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class NewsDetailsFragment extends NetcoDataFragment implements NetcoDataActivity.BackPressObserver {

    public static final String EXTRA_FEED = "feed";
    private static final String EXTRA_SHOULD_USE_PRIMARY_CATEGORY_COLOR = "shouldUsePrimaryCategoryColor";
    private ViewGroup mRootLayout;
    private NewsFeed mFeed;
    private ViewSwitcher mViewSwitcher;
    private RecyclerView mRecycler;
    private NewsDetailsAdapter mAdapter;
    private VideoView mCustomVideoView;
    /**
     * Handed over by the WebView on entering fullscreen. hideVideoView calls it once to tell the
     * WebView the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mVideoLayout;
    /**
     * Window width and height saved before a tablet window is stretched for fullscreen video;
     * hideVideoView restores them.
     */
    private int mOldWidth;

    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * The current details request. It is disposed before a new one starts and when the fragment is
     * destroyed.
     */
    private Disposable mDisposable;
    private String currentTab;
    private static final String EXTRA_FEED_ID = "feed_id";
    private static final String EXTRA_TABNAME = "tabName";

    private boolean mIsFullscreen;
    private FavoriteNewsChecker mOnCheckFavoriteNews;
    /**
     * Counts failed or empty responses across retries, and doLoadNews stops retrying once it
     * reaches five. It is only ever incremented in this class.
     */
    private int nbFailedAttempts = 0;
    private int mOldHeight;

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public View getVideoLoadingProgressView() {
            final ProgressBar progressBar = new ProgressBar(getActivity());
            progressBar.setIndeterminate(true);
            return progressBar;
        }

        @Override
        public void onHideCustomView() {
            hideVideoView();
        }

        @Override
        public void onShowCustomView(final View view, final int requestedOrientation, final CustomViewCallback callback) {
            // The requested orientation is ignored; both variants share one path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(final View view, final CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While fullscreen, the volume keys control the music stream; hideVideoView restores
            // the default.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mCustomViewCallback = callback;
            mIsFullscreen = true;
            if (view instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout)view;
                // A focused VideoView is detached and placed alone in the overlay, so it can be
                // stopped and its completion can close fullscreen. Any other FrameLayout goes into
                // the overlay whole.
                if (frameLayout.getFocusedChild() instanceof VideoView) {
                    final VideoView videoView = (VideoView)frameLayout.getFocusedChild();
                    frameLayout.removeView(videoView);
                    setupVideoLayout(videoView);
                    mCustomVideoView = videoView;
                    mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                            hideVideoView();
                        }
                    });
                } else {
                    setupVideoLayout(view);
                }
            }
        }
    };

    private void showContent() {
        // Switches to the switcher's second child. The recycler fades in over one second only when
        // it is still fully transparent, so repeated calls do not restart the animation.
        mViewSwitcher.setDisplayedChild(1);
        if (mRecycler.getAlpha() == 0f) {
            mRecycler.post(new Runnable() {

                @Override
                public void run() {
                    mRecycler.animate().alpha(1f).setDuration(1000);
                }
            });
        }
    }

    private void changeContentBackground(){
        // Only breaking news gets a white list background; other feeds keep the layout's
        // background.
        if (mFeed != null && mFeed.getBreakingNews()) {
            mRecycler.setBackgroundResource(R.color.white);
        }
    }

    private void doLoadNews(final Single<NewsDetailsResponse> newsDetailsObservable) {
        // Up to five subscriptions are made. Each error or empty result increments the counter and
        // calls this method again, and when the counter reaches 5 the host activity is finished
        // with a toast.
        if (nbFailedAttempts < 5) {
            if (mDisposable != null) {
                // Only one request is kept alive at a time.
                mDisposable.dispose();
            }

            final DisposableSingleObserver<NewsDetailsResponse> observer = new DisposableSingleObserver<NewsDetailsResponse>() {

                @Override
                public void onError(final Throwable e) {
                    hideLoading();
                    Toast.makeText(getContext(), R.string.message_feed_not_available, Toast.LENGTH_LONG).show();
                    nbFailedAttempts++;
                    // Retries by subscribing to the same Single again.
                    doLoadNews(newsDetailsObservable);
                }

                @Override
                public void onSuccess(final NewsDetailsResponse response) {
                    hideLoading();

                    final NewsFeed feed = response.getResult();
                    // A response without a result is treated like an error and retried.
                    if (feed != null) {
                        mFeed = feed;
                        if (getActivity() instanceof NewsDetailsActivity) {
                            ((NewsDetailsActivity) getActivity()).onNewsLoaded(mFeed);
                        }
                        changeContentBackground();
                        mAdapter.setNewsFeed(mFeed);
                        // Runs after the adapter has the feed, so the host gets the first row's
                        // holder once it is laid out.
                        setListener();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), R.string.message_feed_not_available, Toast.LENGTH_LONG).show();
                        nbFailedAttempts ++;
                        doLoadNews(newsDetailsObservable);
                    }
                }
            };
            newsDetailsObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            mDisposable = observer;
        } else {
            if (getActivity() != null) {
                ((NewsDetailsActivity)getActivity()).finishActivity();
                // The toast uses the application context so it outlives the finishing activity.
                Toast.makeText(getActivity().getApplicationContext(), R.string.message_feed_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void hideLoading() {
        // Posted through the switcher so the change runs on its message queue, including when
        // called from onViewCreated before the first layout.
        mViewSwitcher.post(new Runnable() {

            @Override
            public void run() {
                showContent();
            }
        });
    }

    private void hideVideoView() {
        if (isFullscreen()) {
            if (mCustomVideoView != null) {
                mCustomVideoView.stopPlayback();
            }
            // Removes the overlay from the decor view and shows the system bars again.
            mRootLayout.removeView(mVideoLayout);
            mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            mIsFullscreen = false;
            if (mCustomViewCallback != null) {
                // The field is cleared before the callback runs, so a nested call back into
                // hideVideoView finds nothing left to notify.
                final WebChromeClient.CustomViewCallback callback = mCustomViewCallback;
                mCustomViewCallback = null;
                callback.onCustomViewHidden();
            }
        }
        // Phones go back to portrait, and tablets get back the window size saved in
        // setupVideoLayout. This part runs even when no fullscreen view was active.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mWindowLayoutParams.width = mOldWidth;
            mWindowLayoutParams.height = mOldHeight;
            getActivity().getWindow().setAttributes(mWindowLayoutParams);
        }

    }

    private boolean isFullscreen() {
        return mIsFullscreen;
    }

    private void loadNewsDetails(final String feedId, final Boolean fromFeedId) {
        final Single<NewsDetailsResponse> newsDetailsObservable;
        // A feed id from the arguments goes to the reference details endpoint; an id taken from a
        // passed feed goes to the regular details endpoint.
        if (fromFeedId) {
            newsDetailsObservable = ServiceLocator.instance.getCommonApi().getReferenceNewsDetails(feedId, false);
        } else {
            newsDetailsObservable = ServiceLocator.instance.getCommonApi().getNewsDetails(feedId, false);
        }
        doLoadNews(newsDetailsObservable);
    }

    /**
     * Carries the whole feed, so the content is shown at once and the details are then refreshed
     * by its id.
     */
    public static NewsDetailsFragment newInstance(final NewsFeed feed, final String tabName, final Boolean shouldUsePrimaryCategoryColor) {
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_FEED, feed);
        args.putString(EXTRA_TABNAME, tabName);
        args.putBoolean(EXTRA_SHOULD_USE_PRIMARY_CATEGORY_COLOR, shouldUsePrimaryCategoryColor);

        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries only an id. Its presence in the arguments makes onViewCreated wait for the reference
     * details call.
     */
    public static NewsDetailsFragment newInstance(final String feedid, final Boolean shouldUsePrimaryCategoryColor) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_FEED_ID, feedid);
        args.putBoolean(EXTRA_SHOULD_USE_PRIMARY_CATEGORY_COLOR, shouldUsePrimaryCategoryColor);

        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setListener() {
        mRecycler.post(new Runnable() {

            @Override
            public void run() {
                // Posted so the list has laid out first. Before layout, the holder for position 0
                // can be null and is passed on as such.
                final NewsViewHolder newsViewHolder = (NewsViewHolder)mRecycler.findViewHolderForAdapterPosition(0);
                if (getActivity() instanceof NewsDetailsActivity) {
                    ((NewsDetailsActivity)getActivity()).setListener(newsViewHolder);
                }
            }
        });
    }

    private void setupVideoLayout(final View view) {
        // Overlay frame that closes the video on a back key release and passes every other key
        // event on.
        mVideoLayout = new FrameLayout(getActivity()) {

            @Override
            public boolean dispatchKeyEvent(final KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                    hideVideoView();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        };
        mVideoLayout.setBackgroundResource(android.R.color.black);
        mVideoLayout.addView(view);
        final FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                  ViewGroup.LayoutParams.MATCH_PARENT);

        mRootLayout.addView(mVideoLayout, videoParams);
        mIsFullscreen = true;

        // Hides the status bar and lays content out behind it while video plays.
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                          | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Phones are turned to landscape. Tablets keep their orientation, and the window is
        // stretched to fill the screen instead.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //save the width and height before setting MATCH_PARENT as new values
            mWindowLayoutParams = getActivity().getWindow().getAttributes();
            mOldWidth = mWindowLayoutParams.width;
            mOldHeight= mWindowLayoutParams.height;
            mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getActivity().getWindow().setAttributes(mWindowLayoutParams);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the host does not implement FavoriteNewsChecker; the value is passed to
        // the adapter as is.
        if (context instanceof FavoriteNewsChecker) {
            mOnCheckFavoriteNews = (FavoriteNewsChecker)context;
        }
    }

    @Override
    public boolean onBackPress() {
        // Consumes the back press only to leave fullscreen video; otherwise the host handles it.
        if (isFullscreen()) {
            hideVideoView();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        return inflater.inflate(R.layout.fragment_news_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending response from being delivered to a destroyed fragment.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mRecycler != null) {
            //Destroying all webviews
            for (int i = 0; i < mRecycler.getChildCount(); i++) {
                final NewsViewHolder holder = (NewsViewHolder)mRecycler.getChildViewHolder(mRecycler.getChildAt(i));
                if (holder.content != null) {
                    holder.content.destroy();
                    holder.contentSecond.destroy();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Setting all webviews as paused
        for (int i = 0; i < mRecycler.getChildCount(); i++) {
            final NewsViewHolder holder = (NewsViewHolder)mRecycler.getChildViewHolder(mRecycler.getChildAt(i));
            if (holder.content != null) {
                holder.content.onPause();
                holder.contentSecond.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Setting all webviews as running
        for (int i = 0; i < mRecycler.getChildCount(); i++) {
            final NewsViewHolder holder = (NewsViewHolder)mRecycler.getChildViewHolder(mRecycler.getChildAt(i));
            // Web views resume only when the page is marked visible to the user, matching
            // setUserVisibleHint.
            if (getUserVisibleHint()) {
                holder.content.onResume();
                holder.contentSecond.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof NetcoDataActivity) {
                ((NetcoDataActivity)getActivity()).registerOnBackPressObserver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDisposable != null) {
            // The request is cancelled on stop only once the adapter holds a feed, so a first load
            // still running continues.
            if (mAdapter.newsFeed != null) {
                mDisposable.dispose();
            }
        }

        // Pairs with the registration in onStart, so back presses reach this fragment only while
        // it is started.
        if (getActivity() instanceof NetcoDataActivity) {
            ((NetcoDataActivity)getActivity()).removeOnBackPressObserver(this);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewSwitcher = (ViewSwitcher)view.findViewById(R.id.viewSwitcher);
        String newsId;
        // The feed id key decides the path. With it, the list stays hidden until the first
        // response or error. Without it, the passed feed is shown at once, and an empty id is used
        // if the feed is null.
        boolean launchApiCall=getArguments().containsKey(EXTRA_FEED_ID);
        if(launchApiCall){
            newsId = getArguments().getString(EXTRA_FEED_ID);
            currentTab=null;
        }else{
            hideLoading();
            mFeed = (NewsFeed)getArguments().getSerializable(EXTRA_FEED);
                currentTab = getArguments().getString(EXTRA_TABNAME);
                newsId = mFeed != null ? mFeed.getId() : "";
        }
        boolean shouldUsePrimaryCategoryColor = getArguments().getBoolean(EXTRA_SHOULD_USE_PRIMARY_CATEGORY_COLOR, false);

        // The tab name is null on the feed id path.
        mAdapter = new NewsDetailsAdapter(mOnCheckFavoriteNews, getContext(), currentTab,getTagScreenName(),shouldUsePrimaryCategoryColor);
        mAdapter.notifyDataSetChanged();

        mRecycler = (RecyclerView)view.findViewById(R.id.recycler_view);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);

        // The window's decor view hosts the fullscreen video overlay, so the overlay covers the
        // whole window.
        mRootLayout = (ViewGroup)getActivity().getWindow().getDecorView();
        loadNewsDetails(newsId, launchApiCall);
        changeContentBackground();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRecycler != null) {
            for (int i = 0; i < mRecycler.getChildCount(); i++) {
                final NewsViewHolder holder = (NewsViewHolder)mRecycler.getChildViewHolder(mRecycler.getChildAt(i));
                final WebView content = holder.content;
                final WebView contentSecond = holder.contentSecond;
                // The first row lacking either web view ends the loop, leaving later rows
                // unchanged.
                if (content == null || contentSecond == null) {
                    return;
                }
                if (isVisibleToUser) {
                    content.onResume();
                    contentSecond.onResume();
                } else {
                    content.onPause();
                    contentSecond.onPause();
                }
            }
        }
    }
}
