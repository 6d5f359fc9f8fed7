package com.comscore.streaming;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for comScore's 5.x streaming analytics (only 6.x is served, without getPlaybackSession).
 * Measurements go to a vendor server that cannot be reached here: each call is logged under the tag
 * "comScore" instead, with the session's asset.
 */
public class StreamingAnalytics {
    private PlaybackSession session = new PlaybackSession();

    public PlaybackSession getPlaybackSession() {
        return session;
    }

    public void createPlaybackSession() {
        session = new PlaybackSession();
    }

    public void notifyPlay() {
        notifyPlay(-1);
    }

    public void notifyPlay(long position) {
        Log.i("comScore", "play at " + position + " " + session.asset);
    }

    public void notifyPause() {
        notifyPause(-1);
    }

    public void notifyPause(long position) {
        Log.i("comScore", "pause at " + position + " " + session.asset);
    }

    public void notifyEnd() {
        Log.i("comScore", "end " + session.asset);
    }

    public static class PlaybackSession {
        private Map<String, String> asset;

        public void setAsset(Map<String, String> asset) {
            this.asset = asset;
        }
    }
}
