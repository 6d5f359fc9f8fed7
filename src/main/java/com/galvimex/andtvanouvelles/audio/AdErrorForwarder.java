/*
 * On any ad error, plays the stored video through the shared VideoPlayerManager with the stored
 * autoPlay flag.
 */
package com.galvimex.andtvanouvelles.audio;

import android.app.Activity;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.galvimex.andtvanouvelles.adapters.DataHolder;

final class AdErrorForwarder implements AdErrorEvent.AdErrorListener {
    private final DataHolder video;
    private final Activity activity;
    private final boolean autoPlay;

    @Override
    public final void onAdError(AdErrorEvent adErrorEvent) {
        // A null position and a null ad URI mean the content starts from the beginning, with no
        // ads.
        VideoPlayerManager.INSTANCE.playVideo(this.video, null, this.activity, null, this.autoPlay);
    }

    AdErrorForwarder(DataHolder dataHolder, Activity activity, boolean z) {
        this.video = dataHolder;
        this.activity = activity;
        this.autoPlay = z;
    }
}
