/*
 * Holds one video's feed fields as immutable values and exposes them through the FeedVideo
 * accessors, so the mapper's output can be sorted and shown by any code that knows only the
 * interface.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.data;

import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;

import kotlin.jvm.internal.Intrinsics;

/**
 * A data class representing video information, converted from the Brightcove Video type
 */
public final class VideoItem implements FeedVideo {
    private final String videoId;
    private final long timestamp;
    private final String name;
    private final String stillImageUri;
    private final String url;
    private final int duration;

    /**
     * Only videoId is null-checked and throws if null; the other strings may be null, and
     * timestamp carries -1 when the mapper could not parse a date.
     */
    public VideoItem(String videoId, long timestamp, String name, String description, String stillImageUri, String url, int duration) {
        Intrinsics.checkParameterIsNotNull(videoId, "videoId");
        this.videoId = videoId;
        this.timestamp = timestamp;
        this.name = name;
        this.stillImageUri = stillImageUri;
        this.url = url;
        this.duration = duration;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getStillImageUri() {
        return this.stillImageUri;
    }

    @Override
    public String getVideoId() {
        return this.videoId;
    }
}
