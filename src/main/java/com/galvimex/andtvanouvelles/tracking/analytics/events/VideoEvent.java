/*
 * Holds a video's name, id, URL and formatted release date, and writes them to a Bundle under
 * videoName, videoID, videoURL and releaseDate; VideoDetailEvent builds on this bundle.
 */
package com.galvimex.andtvanouvelles.tracking.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.helpers.TimeFormatter;

public class VideoEvent {
    private String videoName;
    private String videoId;
    private String releaseDate;
    private String videoUrl;

    public VideoEvent(Context context, String videoName, String videoId, long releaseDate, String videoUrl) {
        this.videoName = videoName;
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        // releaseDate is stored as TimeFormatter's string form of the epoch-millisecond value,
        // formatted once at construction.
        this.releaseDate = TimeFormatter.formatDate(context, releaseDate);
    }

    public Bundle toBundle() {
        Bundle videoEventBundle = new Bundle();

        videoEventBundle.putString("videoName", videoName);
        videoEventBundle.putString("videoID", videoId);

        videoEventBundle.putString("videoURL", videoUrl);
        videoEventBundle.putString("releaseDate", releaseDate);

        return videoEventBundle;
    }
}
