/*
 * Abstracts a video player: callers register a PlayerCallback for play, resume, pause, completion
 * and error, and control playback, seeking in milliseconds.
 */
package com.galvimex.andtvanouvelles.ads;

public interface VideoPlayer {

    void addPlayerCallback(PlayerCallback playerCallback);

    void play();

    void setVideoPath(String path);

    int getCurrentPosition();

    int getDuration();

    void seekTo(int millis);

    void stopPlayback();

    void disablePlaybackControls();

    interface PlayerCallback {

        void onPlay();

        void onResume();

        void onPause();

        void onComplete();

        void onError();
    }
}
