/*
 * Read-only fields a feed row needs to sort, list and play one video.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.items;

public interface FeedVideo {
    long getTimestamp();

    int getDuration();

    String getUrl();

    String getName();

    String getStillImageUri();

    String getVideoId();
}
