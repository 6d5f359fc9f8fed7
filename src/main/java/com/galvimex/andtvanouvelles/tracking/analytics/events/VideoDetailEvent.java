/*
 * Adds video length, source id and age in days to the VideoEvent fields, and toBundle extends the
 * parent bundle with three more keys.
 */
package com.galvimex.andtvanouvelles.tracking.analytics.events;

import android.content.Context;
import android.os.Bundle;

public class VideoDetailEvent extends VideoEvent {
    private String   videoLength;
    private String   sourceId;
    private String   videoDaysAgo;

    public VideoDetailEvent(Context context, String videoName, String videoId, String videoLength, String sourceId, long releaseDate, String videoUrl) {
        super(context, videoName, videoId, releaseDate, videoUrl);
        this.videoLength = videoLength;
        this.sourceId = sourceId;
        // The age is computed from the raw millisecond release date, while the parent stores the
        // same value as a formatted date string.
        this.videoDaysAgo = String.valueOf(daysSince(releaseDate));
    }

    /**
     * Uses the same day count as ArticleEvent.daysSince: elapsed milliseconds divided by
     * 86,400,000 and truncated, so 47 hours gives 1.
     */
    private int daysSince(long since) {
        long currentTimeMillis = System.currentTimeMillis() - since;
        return (int) (currentTimeMillis / (24 * 60 * 60 * 1000));
    }

    @Override
    public Bundle toBundle() {
        Bundle videoEventBundle = super.toBundle();

        videoEventBundle.putString("videoLength", videoLength);
        // The bundle keys are sourceID and videoNDays, which differ from the field names.
        videoEventBundle.putString("sourceID", sourceId);
        videoEventBundle.putString("videoNDays", videoDaysAgo);

        return videoEventBundle;
    }
}
