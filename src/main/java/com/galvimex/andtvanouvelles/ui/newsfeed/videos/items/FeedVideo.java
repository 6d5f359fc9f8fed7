package com.galvimex.andtvanouvelles.ui.newsfeed.videos.items;

/**
 * Common shape for feed videos. getTimestamp drives the DateDescComparator ordering.
 */
public interface FeedVideo {
    long getTimestamp();

    int getDuration();

    String getImageUri();

    String getName();

    String getDescription();

    String getVideoId();
}
