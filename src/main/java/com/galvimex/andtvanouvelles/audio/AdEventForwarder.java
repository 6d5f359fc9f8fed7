/*
 * Forwards every IMA ad event to VideoPlayerManager.handleAdEvent, together with the video,
 * activity and autoPlay flag captured at construction; handleAdEvent then locks or unlocks
 * orientation and resumes content.
 */
package com.galvimex.andtvanouvelles.audio;

import android.app.Activity;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.galvimex.andtvanouvelles.adapters.DataHolder;

final class AdEventForwarder implements AdEvent.AdEventListener {
    private final DataHolder video;
    private final Activity activity;
    private final boolean autoPlay;

    /**
     * buildMediaSource creates a new instance for each ads loader, so the captured video is the
     * one that ads loader wraps.
     */
    AdEventForwarder(DataHolder dataHolder, Activity activity, boolean z) {
        this.video = dataHolder;
        this.activity = activity;
        this.autoPlay = z;
    }

    @Override
    public final void onAdEvent(AdEvent adEvent) {
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.INSTANCE;
        DataHolder dataHolder = this.video;
        videoPlayerManager.handleAdEvent(dataHolder, adEvent, this.activity, this.autoPlay);
    }
}
