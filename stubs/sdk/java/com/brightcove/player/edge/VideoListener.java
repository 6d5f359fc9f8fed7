package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Stand-in for the Brightcove SDK's video callback (the SDK is not served): Catalog calls it on the
 * main thread with the video found, or with the error.
 */
public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
