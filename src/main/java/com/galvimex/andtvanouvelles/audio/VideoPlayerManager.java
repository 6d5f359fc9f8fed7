/*
 * Keeps one process-wide ExoPlayer in static fields and moves it between inline PlayerViews and a
 * fullscreen activity, with optional IMA ads and analytics events. In startPlayback, initPlayer
 * creates or reuses the player and attaches it to a view, then the fullscreen and mute buttons are
 * bound. Next, playVideo builds a media source, wrapped in AdsMediaSource when an ad URI and a
 * view exist, and prepares it; play or pause is applied last. PlayerEventListener,
 * AdEventForwarder and AdErrorForwarder call back into INSTANCE to update controls, orientation
 * and analytics, and to fall back to content when an ad fails. While fullScreenActive is set,
 * pause, stop and release do nothing; exitFullScreen reattaches the saved inline view and clears
 * the flag.
 */
package com.galvimex.andtvanouvelles.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.galvimex.andtvanouvelles.ads.VideoEventTracker;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.nurun.lcn.R;

import java.util.Objects;

/**
 * Singleton managing ExoPlayer, player View, playing state,
 * FullScreen mode, Mute mode and analytics.
 */

public final class VideoPlayerManager implements MediaSourceFactory {

    /**
     * Handler on the main looper; the progress-tracking runnable is posted here and reposts itself
     * every second.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single shared player: initPlayer creates it lazily, it is reused across videos, and only
     * release sets it to null.
     */
    private static SimpleExoPlayer player;
    private static boolean showControls;
    /**
     * Ads loader of the current ad-wrapped source; buildMediaSource replaces it each time it wraps
     * ads, and stop and release release it.
     */
    private static ImaAdsLoader adsLoader;
    /**
     * Mute choice that survives view changes and player re-creation; initPlayer applies it to a
     * new player's volume.
     */
    private static boolean muted;

    /**
     * While true, pause, stop and release return without touching the player, and enterFullScreen
     * does nothing.
     */
    private static boolean fullScreenActive;
    /**
     * Receives state changes and video selection callbacks; initPlayer and setFullScreenListener
     * both replace it.
     */
    static FullScreenListener listener;

    /**
     * Inline view saved when fullscreen opens, so that exitFullScreen can attach the player to it
     * again.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlayerView fullScreenView;
    /**
     * View the player is currently attached to
     */
    @SuppressLint("StaticFieldLeak")
    static PlayerView playerView;
    /**
     * Listener to restore when leaving fullscreen
     */
    private static FullScreenListener savedListener;

    /**
     * Set by initPlayer; when true, orientation is unlocked on pause, on stop and when playback
     * becomes ready.
     */
    private static boolean autoPlay = true;
    public static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    /**
     * Video being played
     */
    private static DataHolder<FeedVideo> currentVideo;

    /**
     * Second of the current video at which a progress milestone was last sent, or -1.
     */
    private static int lastMilestoneSecond = -1;

    /**
     * Analytics
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoEventTracker analytics;

    /**
     * False whenever nothing is playing; otherwise compares ids with null-safe equality, so a null
     * id also matches when the current video or its data is null.
     */
    public boolean isSameVideoId(String videoId) {
        return isPlaying() && (Objects.equals(
                (currentVideo != null && currentVideo.getData() != null) ? currentVideo.getData().getVideoId() : null,
                videoId));
    }

    /**
     * True in the buffering and ready states, including while paused, because only idle and ended
     * are excluded.
     */
    public boolean isPlaying() {
        return player != null
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * Releases the player and the ads loader and forgets the views and the analytics tracker;
     * skipped while fullscreen is active, so the fullscreen activity keeps its player.
     */
    public void release() {
        if (!fullScreenActive) {
            if (player != null) player.release();
            player = null;
            fullScreenView = null;
            savedListener = null;
            analytics = null;
            if (adsLoader != null) adsLoader.release();
            adsLoader = null;
            playerView = null;
        }
    }

    public interface FullScreenListener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onClosingFullScreenPlayer();

        default void onVideoSelected(DataHolder<FeedVideo> video) {
        }

        /**
         * Static no-op counterpart of the default onVideoSelected.
         */
        final class FullScreenListenerDefaults {
            public static void onVideoSelected(FullScreenListener listener, DataHolder<FeedVideo> video) {
            }
        }
    }

    /**
     * Stops the shared player, whose sound plays with the video.
     */
    public static final class AudioPlayerHelper {
        /**
         * Goes through the same fullscreen guard as stop, so it has no effect while fullscreen is
         * active.
         */
        public static void stop(Activity activity) {
            INSTANCE.stop(activity);
        }
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private VideoPlayerManager() {
        // Empty on purpose
    }

    /**
     * Resumes by setting playWhenReady; returns the resulting playback state, or null when no
     * player exists.
     */
    public Integer play(Activity activity) {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        return (player != null) ? player.getPlaybackState() : null;
    }

    public void setFullScreenActive(boolean fullScreenActive) {
        VideoPlayerManager.fullScreenActive = fullScreenActive;
    }

    /**
     * Saves the current listener before replacing it, one level deep: a second call overwrites the
     * saved listener, and exitFullScreen restores only that saved one.
     */
    public void setFullScreenListener(FullScreenListener fullScreenListener) {

        savedListener = listener;
        listener = fullScreenListener;
    }

    /**
     * Installs a click toggle on the view's mute icon that flips the shared muted flag and sets
     * the volume to 0 or 1; then draws the icon for the current state, returning quietly if the
     * view or button is absent.
     */
    public void bindMuteButton(PlayerView playerView) {
        // Mute icon state listener
        if (playerView != null) {
            ImageView btn = playerView.findViewById(R.id.exo_mute);

            if (btn != null) {
                btn.setOnClickListener(v -> {
                    // Toggle mute
                    muted = !muted;
                    // Set volume
                    if (player != null) {
                        player.setVolume(muted ? 0f : 1f);
                    }
                    // Update icon
                    refreshMuteIcon(playerView);
                });
            }
        }
        refreshMuteIcon(playerView);
    }

    /**
     * The flag blocks a second opening; the current inline view is saved before the fullscreen
     * activity starts, so that exitFullScreen can return to it.
     */
    public void enterFullScreen(Activity activity) {
        if (!fullScreenActive) {
            fullScreenActive = true;
            fullScreenView = playerView;
            Intent intent = new Intent(activity, TvaExoPlayerFullScreenActivity.class);
            if (activity != null) activity.startActivity(intent);
            trackVideoEvent(activity, NewsAnalytics.NewsEvent.VIDEO_PLAYER_ENTER_FULLSCREEN);
        }
    }

    /**
     * Stops playback but keeps the player, current video and view for reuse. The ad container's
     * child views are removed before the loader is released. Returns the state after stopping, or
     * null when there is no player.
     */
    public Integer stop(Activity activity) {
        // Do nothing while in fullscreen activity
        if (!fullScreenActive) {
            if (player != null) {
                player.stop(false);
            }
            fullScreenView = null;
            savedListener = null;
            if (adsLoader != null) {
                BaseDisplayContainer container = adsLoader.getAdDisplayContainer();
                if (container != null) {
                    ViewGroup viewGroup = container.getAdContainer();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                }
            }
            if (adsLoader != null) adsLoader.release();
            adsLoader = null;
            if (autoPlay) {
                AppUtils.unlockOrientation(activity);
            }
        }
        return player != null ? player.getPlaybackState() : null;
    }

    /**
     * Calls {@link #startPlayback} with default values for the arguments whose bit is set in {@code defaultsMask}.
     */
    public static void startPlaybackWithDefaults(VideoPlayerManager manager, PlayerView playerView, Activity activity,
                                                 DataHolder<FeedVideo> video, boolean shouldPlay, boolean showControls,
                                                 FullScreenListener fullScreenListener, Long position, Uri adUri,
                                                 boolean autoPlay, int defaultsMask, Object marker) {
        // Bits 0x08 through 0x100 force the default for shouldPlay through autoPlay, in that
        // order; for example, mask 0x18 plays immediately with controls hidden and passes the rest
        // through unchanged.
        manager.startPlayback(playerView, activity, video,
                (defaultsMask & 0x08) != 0 ? true : shouldPlay,
                (defaultsMask & 0x10) != 0 ? false : showControls,
                (defaultsMask & 0x20) != 0 ? null : fullScreenListener,
                (defaultsMask & 0x40) != 0 ? null : position,
                (defaultsMask & 0x80) != 0 ? null : adUri,
                (defaultsMask & 0x100) != 0 ? true : autoPlay);
    }

    /**
     * Attach the player to {@code playerView} and start playing {@code video}.
     */
    public void startPlayback(PlayerView playerView, Activity activity, DataHolder<FeedVideo> video,
                              boolean shouldPlay, boolean showControls, FullScreenListener fullScreenListener,
                              Long position, Uri adUri, boolean autoPlay) {
        // Order matters: initPlayer sets playerView, which bindFullScreenButton and the ad
        // wrapping in playVideo both read, and play or pause comes last, after the media is
        // prepared.
        VideoPlayerManager.showControls = showControls;
        initPlayer(activity, fullScreenListener, playerView, autoPlay);
        bindFullScreenButton(activity);
        bindMuteButton(playerView);
        playVideo(video, position, activity, adUri, autoPlay);
        applyPlayState(activity, shouldPlay);
    }

    public Long getCurrentPosition() {
        return (player != null) ? player.getCurrentPosition() : null;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public Handler getHandler() {
        return handler;
    }

    public DataHolder<FeedVideo> getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        // AdsMediaSource calls this to build ad media; a null URI, or a null result from
        // MediaSourceProvider, surfaces as a NullPointerException rather than a null return.
        if (uri == null) {
            throw new NullPointerException();
        }
        MediaSource mediaSource = MediaSourceProvider.createMediaSource(uri);
        if (mediaSource == null) {
            throw new NullPointerException();
        }
        return mediaSource;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // An item without playback properties yields a null URI and therefore throws.
        return createMediaSource(mediaItem.playbackProperties != null ? mediaItem.playbackProperties.uri : null);
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{0, 2, 3};
    }

    @Override
    public MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory factory) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmUserAgent(String userAgent) {
        return this;
    }

    @Override
    public MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        return this;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Check if the player is paused.
     *
     * @return {@code true} if paused.
     */
    public boolean isPaused() {
        // Paused means playWhenReady is off, whatever the playback state; false when no player
        // exists.
        return (player != null && !player.getPlayWhenReady());
    }

    public boolean isPlayingAd() {
        return (player != null) && player.isPlayingAd();
    }

    public boolean isPlayingVideo(DataHolder<FeedVideo> video) {
        return isPlaying() && isSameVideoUrl(video);
    }

    /**
     * Check if the video is the same as currently playing video.
     *
     * @param video video to compare with the current one
     * @return {@code true} if both have the same url
     */
    public boolean isSameVideoUrl(DataHolder<FeedVideo> video) {
        // Requires video and its data to be non-null; a null URL never matches, even when the
        // current URL is also null.
        return (video.getData().getUrl() != null)
                && Objects.equals((currentVideo != null && currentVideo.getData() != null)
                        ? currentVideo.getData().getUrl() : null,
                video.getData().getUrl());
    }

    /**
     * Passes the current video to the VideoEventTracker.
     */
    private void updateAnalytics() {

        // Needs both a current video and a tracker; before initPlayer has created the tracker,
        // nothing happens.
        if (currentVideo != null && analytics != null) {
            analytics.setVideoSource(currentVideo);
            analytics.setCurrentVideo(currentVideo.getData());
        }
    }

    /**
     * Update analytics with event.
     *
     * @param activity   activity sending the event
     * @param typeEvents event to send for the current video
     */
    public void trackVideoEvent(Activity activity, NewsAnalytics.NewsEvent typeEvents) {

        // Requires the current video's data to be non-null; a null name or URL is sent as an empty
        // string, and the event name doubles as the label.
        if (activity != null && currentVideo != null) {
            NewsAnalytics.sendVideoDetailEventWithLabel(
                    activity,
                    typeEvents,
                    typeEvents.toString(),
                    (currentVideo.getData().getName() != null) ? currentVideo.getData().getName() : "",
                    currentVideo.getData().getVideoId(),
                    currentVideo.getData().getTimestamp(),
                    String.valueOf(currentVideo.getData().getDuration()),
                    (currentVideo.getData().getUrl() != null) ? currentVideo.getData().getUrl() : "",
                    "videoTracking",
                    (currentVideo.getData().getUrl() != null) ? currentVideo.getData().getUrl() : ""
            );
        }
    }

    /**
     * Pause video playing
     */
    public Integer pause(Activity activity) {
        // Do nothing while in fullscreen activity
        if (!fullScreenActive) {
            // While an ad plays, the fullscreen button is hidden before pausing.
            if (isPlayingAd()) {
                // Hide fullscreen button for ads
                if (playerView != null) {
                    ImageView btn = playerView.findViewById(R.id.exo_full_screen);
                    if (btn != null) {
                        btn.setVisibility(View.GONE);
                    }
                }
            }
            if (player != null) player.setPlayWhenReady(false);
            if (autoPlay) AppUtils.unlockOrientation(activity);
        }
        return (player != null) ? player.getPlaybackState() : null;
    }

    /* Fullscreen */

    /**
     * Exit full screen from fullscreen activity
     *
     * @param activity activity sending the analytics event
     */
    public void exitFullScreen(Activity activity) {

        // Order: attach to the saved inline view, restore and notify the listener that
        // setFullScreenListener saved, send the exit event, then clear the flag so that pause,
        // stop and release work again, and finally stop a player that went idle or ended during
        // fullscreen.
        attachToView(fullScreenView);
        fullScreenView = null;
        listener = savedListener;
        if (listener != null) listener.onClosingFullScreenPlayer();
        trackVideoEvent(activity, NewsAnalytics.NewsEvent.VIDEO_PLAYER_EXIT_FULLSCREEN);
        fullScreenActive = false;
        stopIfIdle();
    }

    /**
     * Stop if idle or ended
     */
    private void stopIfIdle() {

        // Acts only when a player exists and is idle or ended; buffering or ready playback, paused
        // or not, is left alone.
        if (!isPlaying() && player != null) {
            player.stop();
        }
    }

    private void initPlayer(Activity activity, FullScreenListener fullScreenListener,
                            PlayerView playerView, boolean autoplay) {

        // 1. Create VideoEventTracker
        if (analytics == null) {
            // The tracker is created once and reused until release clears it.
            analytics = new VideoEventTracker(activity);
        }

        // 2. Create the player
        if (player == null) {
            // Create a default TrackSelector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            // Create the player
            player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
            // Set Audio Attributes
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build();
            // Request audio focus for playback
            if (player != null) {
                // Passing true lets ExoPlayer manage audio focus for these media attributes.
                player.setAudioAttributes(audioAttributes, true);
                player.setVolume(muted ? 0f : 1f);
            }
            // Adding events listeners
            addPlayerListener(activity);
        } else {
            // An existing player is stopped and reused; its PlayerEventListener was added when it
            // was created, so listeners are not duplicated.
            if (player != null) player.stop();
        }
        // Initialize variables
        autoPlay = autoplay;
        // Replaces the listener outright without saving it, unlike setFullScreenListener.
        listener = fullScreenListener;
        // Attach player to view
        attachToView(playerView);
    }

    /* Observers, listeners */

    /**
     * Track playback progress every second while playing.
     *
     * @param activity Activity for analytics
     */
    void startProgressTracking(Activity activity) {
        // Starts only while playing; the runnable then reposts itself every second until isPlaying
        // turns false.
        if (isPlaying()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress analytics tracking
                    DataHolder<FeedVideo> video = getCurrentVideo();
                    Integer duration = (video != null && video.getData() != null) ? video.getData().getDuration() : null;
                    Long currentPosition = getCurrentPosition();
                    Integer position = currentPosition != null ? currentPosition.intValue() : null;
                    // Check data is possible
                    if (duration != null && position != null) {
                        // Cast values to required unit
                        int durationInSec = duration / 1000;
                        // Example: a duration of 90500 ms and a position of 22400 ms give 90 s and
                        // 22 s; the milestones are 22, 45 and 67 (67.5 truncated), so the 25%
                        // event fires at second 22.
                        int currentPositionInSec = position / 1000;
                        // Analytics tracking
                        int position25 = (int) (durationInSec * 0.25);
                        int position50 = (int) (durationInSec * 0.5);
                        int position75 = (int) (durationInSec * 0.75);
                        // Computed once per tick, so a milestone is not resent within the same
                        // second; if milestones share a second, as with a 1 s or 2 s duration,
                        // they all fire in one tick.
                        boolean newSecond = currentPositionInSec != lastMilestoneSecond;
                        if (newSecond && currentPositionInSec == position25) {
                            trackVideoEvent(activity, NewsAnalytics.NewsEvent.VIDEO_PERCENT_COMPLETED_25);
                            lastMilestoneSecond = currentPositionInSec;
                        }
                        if (newSecond && currentPositionInSec == position50) {
                            trackVideoEvent(activity, NewsAnalytics.NewsEvent.VIDEO_PERCENT_COMPLETED_50);
                            lastMilestoneSecond = currentPositionInSec;
                        }
                        if (newSecond && currentPositionInSec == position75) {
                            trackVideoEvent(activity, NewsAnalytics.NewsEvent.VIDEO_PERCENT_COMPLETED_75);
                            lastMilestoneSecond = currentPositionInSec;
                        }
                    }
                    // Continue tracking
                    if (isPlaying()) {
                        // Rescheduling stops once the player is idle or ended; pausing alone keeps
                        // the loop running, since isPlaying stays true.
                        handler.postDelayed(this, 1000);
                    }
                }
            });
        }
    }

    /**
     * Called on ad event from listener.
     */
    void handleAdEvent(final DataHolder<FeedVideo> video,
                       final AdEvent adEvent,
                       final Activity activity,
                       final boolean autoPlay) {

        // Orientation is locked to portrait while an ad starts or resumes; after an ad completes,
        // it is unlocked only if this call's autoPlay is set.
        if (adEvent.getType() == AdEvent.AdEventType.STARTED
                || adEvent.getType() == AdEvent.AdEventType.RESUMED) {

            AppUtils.lockPortrait(activity);
        } else if (adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
            if (autoPlay) AppUtils.unlockOrientation(activity);
        } else if (adEvent.getType() == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED) {
            // Content resumes only when the event carries an ad; playVideo is called with no ad
            // URI and no position, so ads are not wrapped again and content starts from the
            // beginning.
            if (adEvent.getAd() != null) {
                // Play video
                playVideo(video, null, activity, null, autoPlay);
            }
        }
    }

    /**
     * Adding AdErrorListener
     */
    private void addAdErrorListener(DataHolder<FeedVideo> video,
                                    Activity activity,
                                    boolean autoPlay) {

        // Does nothing without an ads loader, or when that loader has no SDK loader yet.
        if (adsLoader != null) {
            AdsLoader sdkLoader = adsLoader.getAdsLoader();
            if (sdkLoader != null) {
                sdkLoader.addAdErrorListener(
                        new AdErrorForwarder(video, activity, autoPlay));
            }
        }
    }

    /**
     * Adding EventListener to ExoPlayer.
     */
    private void addPlayerListener(Activity activity) {
        // Player events listener
        if (player != null) {
            // Called only when a player is created, so each player gets exactly one listener.
            player.addListener(new PlayerEventListener(activity));
        }
    }

    /**
     * Update controls visibility
     */
    void updateControlsForState(int playbackState, PlayerView view, Activity activity) {

        // Lock/unlock screen orientation
        if (playbackState == Player.STATE_BUFFERING
                || playbackState == Player.STATE_BUFFERING) {
            AppUtils.lockPortrait(activity);
        } else {
            // Orientation is unlocked only outside ads, when autoPlay is set and the player is
            // ready.
            if (!isPlayingAd()) {
                if (autoPlay && playbackState == Player.STATE_READY) {
                    AppUtils.unlockOrientation(activity);
                }
            }
        }

        // Show/hide full screen button and loading indicator
        if (playbackState == Player.STATE_BUFFERING) {
            if (view != null) {
                ImageView btn = view.findViewById(R.id.exo_full_screen);
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
            }
            if (view != null) {
                ProgressBar bar = view.findViewById(R.id.exo_loading);
                if (bar != null) {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The fullscreen button reappears only when not paused; the loading bar is hidden in
            // every state other than buffering.
            if (!isPaused() && view != null) {
                ImageView btn = view.findViewById(R.id.exo_full_screen);
                if (btn != null) {
                    btn.setVisibility(View.VISIBLE);
                }
            }
            if (view != null) {
                ProgressBar bar = view.findViewById(R.id.exo_loading);
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Bind fullscreen button click listener to {@link #enterFullScreen(Activity)}.
     *
     * @param activity Activity
     */
    private void bindFullScreenButton(Activity activity) {

        // Reads the static playerView, so it must run after initPlayer, which sets that field.
        if (playerView != null) {
            ImageView btn = playerView.findViewById(R.id.exo_full_screen);
            if (btn != null) {
                btn.setOnClickListener(new FullScreenClickListener(activity));
            }
        }
    }

    /**
     * Attach player to {@code PlayerView}.
     *
     * @param view {@link PlayerView} to attach the player to.
     */
    private void attachToView(PlayerView view) {
        // Clear old player
        if (player != null) {
            // Detaches the surface of the view that held the player before the new one is bound.
            player.clearVideoSurface();
        }
        // Set SurfaceView
        if (player != null) {
            // A null view, or a surface that is not a SurfaceView, leaves the player without a
            // surface view.
            View surfaceView = (view != null) ? view.getVideoSurfaceView() : null;
            player.setVideoSurfaceView(
                    (surfaceView instanceof SurfaceView) ? (SurfaceView) surfaceView : null);
        }
        // Attach player to view
        if (view != null) view.setPlayer(player);
        // Resize to fill
        if (view != null) view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Save player view
        playerView = view;
    }

    /**
     * Helper function to start playback on {@code playerView} using {@code video}.
     *
     * @param video    Video {@link DataHolder}
     * @param position Position
     * @param activity Activity
     * @param adUri    {@link Uri} to ads
     * @param play     {@code true} to autoplay
     */
    void playVideo(DataHolder<FeedVideo> video,
                   Long position,
                   Activity activity,
                   Uri adUri,
                   boolean play) {

        // Get mediaSource to build
        String url = ((video != null) && video.getData() != null) ? video.getData().getUrl() : null;

        // A null URL leaves currentVideo and the player untouched.
        if (url != null) {
            Uri uri = Uri.parse(url);
            // Streaming
            currentVideo = video;
            // Resetting lets the 25, 50 and 75 percent milestones fire again for the new video.
            lastMilestoneSecond = -1;

            if (null != listener) {
                listener.onVideoSelected(video);
            }
            // Media source
            MediaSource mediaSource = buildMediaSource(video, uri, activity, adUri, play);
            if (mediaSource != null) {
                // Resume from last position or from start (position 0)
                if (position != null) {
                    // Start player and seekTo
                    if (player != null) player.prepare(mediaSource, false, true);
                    if (player != null) player.seekTo(position);
                } else {
                    if (player != null) player.prepare(mediaSource, true, false);
                }
                // Update analytics
                updateAnalytics();
            }
        }
    }

    /**
     * Creates a new {@code MediaSource} with {@code uri} and ads.
     */
    private MediaSource buildMediaSource(final DataHolder<FeedVideo> video,
                                         Uri uri,
                                         final Activity activity,
                                         Uri adUri,
                                         final boolean autoPlay) {

        // Create media source out of given Uri
        MediaSource mediaSource = MediaSourceProvider.createMediaSource(uri);

        // Ads wrap the content only when both an ad URI and a view are present; otherwise the
        // plain source is returned.
        if (mediaSource != null) {
            if (adUri != null && playerView != null) { // Check for ads
                /* Ads */
                // Release the previous AdsLoader
                if (adsLoader != null) adsLoader.release();
                // Create a SDK setting object
                ImaSdkSettings sdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
                // Sets the ad UI language to French.
                sdkSettings.setLanguage("fr");
                // Create ImaAdsLoader
                adsLoader = new ImaAdsLoader.Builder(activity)
                        .setImaSdkSettings(sdkSettings)
                        .setAdEventListener(new AdEventForwarder(video, activity, autoPlay))
                        .buildForAdTag(adUri);
                // Links the loader to the shared player, as ImaAdsLoader needs before the player
                // is prepared with its media; AdsMediaSource then uses this manager as the factory
                // for ad media and playerView as the ad view.
                if (adsLoader != null) adsLoader.setPlayer(player);
                // Adding AdErrorListener
                addAdErrorListener(video, activity, autoPlay);
                // Wrap the media source with ads
                mediaSource = new AdsMediaSource(
                        mediaSource,
                        new DataSpec(adUri),
                        adUri,
                        this,
                        adsLoader,
                        playerView);
            }
        }

        return mediaSource;
    }

    private void refreshMuteIcon(PlayerView playerView) {

        // Shows the volume-up icon when unmuted and the volume-off icon when muted; returns
        // quietly if the view or the button is absent.
        if (!muted) {
            if (playerView == null) return;
            ImageView btn = playerView.findViewById(R.id.exo_mute);
            if (btn == null) return;
            btn.setImageResource(R.drawable.ic_volume_up_24dp);
        } else {
            if (playerView == null) return;
            ImageView btn = playerView.findViewById(R.id.exo_mute);
            if (btn == null) return;
            btn.setImageResource(R.drawable.ic_volume_off_24dp);
        }
    }

    /**
     * Runs after playVideo so that playWhenReady acts on the prepared media; pausing here also
     * goes through the fullscreen guard.
     */
    private void applyPlayState(final Activity activity, boolean playWhenReady) {
        if (playWhenReady) {
            play(activity);
        } else {
            pause(activity);
        }
    }

}
