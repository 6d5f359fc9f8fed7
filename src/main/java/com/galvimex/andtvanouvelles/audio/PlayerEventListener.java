/*
 * Listens to the shared ExoPlayer and, on each state change, notifies the current
 * FullScreenListener, updates the buttons and orientation, and sends completion and start
 * analytics. It also starts progress tracking and turns keep-screen-on on or off for the attached
 * view. The listener and view are read from VideoPlayerManager's static fields at call time, so
 * they follow whatever view the player is attached to at that moment.
 */
package com.galvimex.andtvanouvelles.audio;

import android.app.Activity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;

public final class PlayerEventListener implements Player.EventListener {
    private final Activity activity;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.INSTANCE;
        VideoPlayerManager.FullScreenListener listener = VideoPlayerManager.listener;
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        videoPlayerManager.updateControlsForState(playbackState, VideoPlayerManager.playerView, this.activity);
        if (playbackState == 4) {
            videoPlayerManager.trackVideoEvent(this.activity, NewsAnalytics.NewsEvent.VIDEO_COMPLETED);
        }
        // State 3 is Player.STATE_READY, and this pair holds again after each rebuffer or resume,
        // so VIDEO_START is sent each time that happens.
        if (playbackState == 3 && playWhenReady) {
            videoPlayerManager.trackVideoEvent(this.activity, NewsAnalytics.NewsEvent.VIDEO_START);
            videoPlayerManager.startProgressTracking(this.activity);
        }
        PlayerView playerView = VideoPlayerManager.playerView;
        if (playerView != null) {
            boolean keepScreenOn;
            // Idle (1) or ended (4) lets the screen sleep; in other states it stays on unless a
            // player exists and is paused.
            if (playbackState == 1 || playbackState == 4) {
                keepScreenOn = false;
            } else {
                SimpleExoPlayer player = videoPlayerManager.getPlayer();
                keepScreenOn = true;
                if (player != null && !player.getPlayWhenReady()) {
                    keepScreenOn = false;
                }
            }
            playerView.setKeepScreenOn(keepScreenOn);
        }
    }

    PlayerEventListener(Activity activity) {
        this.activity = activity;
    }
}
