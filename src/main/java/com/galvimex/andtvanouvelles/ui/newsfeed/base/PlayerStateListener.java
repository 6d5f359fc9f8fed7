/*
 * Reacts to playback events for one video row, and reaches the adapter, the views and the position
 * through the VideoClickListener that created it.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import android.os.Handler;

import com.galvimex.andtvanouvelles.audio.VideoPlayerManager;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;

public final class PlayerStateListener implements VideoPlayerManager.FullScreenListener {
    final VideoClickListener clickListener;

    PlayerStateListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each state change runs attachPlayer again, so this row's player view shows or hides as
        // the manager's playing video changes.
        NewsFeedAdapter.attachPlayerTo(clickListener.loadListener.adapter, clickListener.holder, clickListener.loadListener.playerView);
    }

    @Override
    public void onVideoSelected(DataHolder<FeedVideo> videoDataHolder) {
        VideoPlayerManager.FullScreenListener.FullScreenListenerDefaults.onVideoSelected(this, videoDataHolder);
        clickListener.loadListener.adapter.getListener().videoSelected(clickListener.loadListener.position);
    }

    @Override
    public void onClosingFullScreenPlayer() {
        // Restores portrait 500 ms after full screen closes, posted on the calling thread's
        // looper.
        new Handler().postDelayed(new RestoreActivityRunnable(this), 500L);
    }
}
