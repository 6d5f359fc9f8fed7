/*
 * Receives the result of a Brightcove catalog lookup for one feed row and fills that row in. The
 * title comes from the feed, the thumbnail is the feed's main photo in 16x9 loaded through Glide,
 * and the shared player is attached if this video is already playing. A thumbnail tap then starts
 * playback, and a failed lookup shows a short toast.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.google.android.exoplayer2.ui.PlayerView;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItemMapper;
import com.nurun.lcn.R;

public final class VideoLoadListener extends VideoListener {
    final TextView titleView;
    final NewsFeed feed;
    final Context context;
    final ImageView thumbnailView;
    final PlayerView playerView;
    final int position;
    final NewsFeedAdapter adapter;

    VideoLoadListener(
            NewsFeedAdapter newsFeedAdapter,
            TextView titleView,
            NewsFeed feed,
            Context context,
            ImageView thumbnailView,
            PlayerView playerView,
            int position
    ) {
        super();
        this.adapter = newsFeedAdapter;
        this.titleView = titleView;
        this.feed = feed;
        this.context = context;
        this.thumbnailView = thumbnailView;
        this.playerView = playerView;
        this.position = position;
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // A failed lookup only shows the toast; the row keeps whatever it showed before.
        Toast.makeText(context, R.string.load_video_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideo(Video video) {
        // A null video is ignored without any message.
        if (video != null) {
            // The video is wrapped as a type 2 holder, the same type the adapter uses for video
            // rows; this holder is what the player manager and the ad builder receive.
            final DataHolder
                    holder = new DataHolder<>(
                    2,
                    VideoItemMapper.fromVideo(video)
            );

            titleView.setText(feed != null ? feed.getNewsTitle() : null);

            RequestManager requestManager = Glide.with(context);
            // Runs after the title is set, so a null feed leaves an empty title and then throws
            // before the thumbnail or the click handler are set.
            if (feed == null) {
                throw new NullPointerException();
            }
            requestManager
                    .load(
                            ImageUrls.getPhotoUrl(
                                    context,
                                    feed.getMainPhoto(),
                                    "16x9",
                                    600,
                                    feed.getVersion()
                            )
                    )
                    .into(thumbnailView);

            // Shows the shared player here right away if the manager already reports this video as
            // playing.
            NewsFeedAdapter.attachPlayerTo(adapter, holder, playerView);

            thumbnailView.setOnClickListener(new VideoClickListener(
                    this,
                    holder
            ));
        }
    }
}
