/*
 * Turns player events into two kinds of report: playback state for a comScore StreamingAnalytics
 * session, and app analytics events sent through NewsAnalytics. A caller sets the video source
 * first with setVideoSource, which also computes the quarter-point markers. Until then
 * processEvent ignores every event. Each event first updates the shared playheadSecond from its
 * playheadPosition property, then a switch on the event type drives the session (create, set
 * asset, play, pause, end) and the analytics calls. The stopped and repeatVideo flags carry state
 * between events and decide whether didStop and didSetVideo send an end notification.
 */
package com.galvimex.andtvanouvelles.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.comscore.streaming.StreamingAnalytics;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;

import java.util.HashMap;
import java.util.Locale;

public class VideoEventTracker implements EventListener {

    private DataHolder<FeedVideo> videoSource;
    private Context context;
    /**
     * Set by setCurrentVideo when the same video id is set again. didSetVideo consumes and clears
     * it, ending the previous session first unless playback was already stopped.
     */
    boolean repeatVideo = false;
    /**
     * True after didStop has sent notifyEnd, so a second didStop in a row sends nothing.
     * didSetVideo and didPlay reset it.
     */
    boolean stopped = false;

    private FeedVideo currentVideo;

    /**
     * Last known playhead in whole seconds. It is -1 until an event carries playheadPosition, and
     * events without that property keep the previous value.
     */
    private int playheadSecond = -1;
    private StreamingAnalytics streamingAnalytics;
    // percent of the video (25, 50, 75) -> playhead second at which it is reached
    private SparseArray<Integer> percentMarkers;

    /**
     * Metadata keys for the asset map built by buildAssetMetadata. NULL_VALUE is the placeholder
     * written for fields that have no value.
     */
    private static String KEY_TOTAL_DURATION = "ns_st_tdt";
    private static String NULL_VALUE = "*null";
    private static String KEY_CLIP_ID = "ns_st_ci";
    private static String KEY_CLIP_LENGTH = "ns_st_cl";
    private static String KEY_PUBLISHER = "ns_st_pu";
    private static String KEY_PROGRAM = "ns_st_pr";
    private static String KEY_GENRE = "ns_st_ge";
    private static String KEY_CONTENT_TYPE = "ns_st_ct";
    private static String KEY_TITLE = "ns_st_ti";
    private static String KEY_STATION = "ns_st_st";
    private static String KEY_COMSCORE_C3 = "c3";
    private static String KEY_COMSCORE_C4 = "c4";
    private static String KEY_COMSCORE_C6 = "c6";
    private static String KEY_PAGE_NAME = "ns_st_pn";
    private static String KEY_MEDIA_TYPE = "ns_st_tp";
    private static String KEY_CLIP_EVENT = "ns_st_ce";
    private static String KEY_AD_TYPE = "ns_st_ad";
    private static String KEY_AD_INTERACTIVE = "ns_st_ia";
    private static String KEY_DATE = "ns_st_ddt";


    public VideoEventTracker(Context context) {
        percentMarkers = new SparseArray<>();
        this.streamingAnalytics = new StreamingAnalytics();

        this.context = context;
    }

    /**
     * Rebuilds the 25/50/75 percent markers from the source duration, which is in milliseconds and
     * truncated to whole seconds. Example: 130500 ms gives 130 s, so the markers are 32, 65 and
     * 97. Does nothing while no source is set.
     */
    private void updatePercentMarkers() {
        if (videoSource != null) {
            percentMarkers.clear();
            int second = videoSource.getData().getDuration() / 1000;
            percentMarkers.put(25, (int) (second * 0.25));
            percentMarkers.put(50, (int) (second * 0.5));
            percentMarkers.put(75, (int) (second * 0.75));
        }
    }

    /**
     * Reads the ad duration in seconds from the IMA AdEvent stored under "adEvent" and converts it
     * to milliseconds, so 15.5 s gives 15500. Any exception, such as a missing property, a wrong
     * type or a null ad, yields -1.
     */
    private int getAdDurationMs(Event event) {
        try {
            return (int) (((AdEvent) event.properties.get("adEvent")).getAd().getDuration() * 1000);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Unboxes the event's "duration" property. A missing value or a non-Integer throws, and that
     * is mapped to -1.
     */
    private int getDurationProperty(Event event) {
        try {
            return (Integer) event.properties.get("duration");
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * The duration is stored as the clip length string. The content type has three cases: ads get
     * one code, content whose duration is 0 gets a first-clip code, and other content gets the
     * regular code. The ad type is "pre-roll" for ads and "0" otherwise.
     */
    private HashMap<String, String> buildAssetMetadata(DataHolder<FeedVideo> video, boolean isAd, int duration){
        boolean isFirst = video.getData() != null && duration == 0;
        HashMap<String, String> asset = new HashMap<>();
        asset.put(KEY_CLIP_ID, video.getData().getVideoId());
        asset.put(KEY_CLIP_LENGTH, String.valueOf(duration));
        asset.put(KEY_PROGRAM, String.valueOf(video.getData().getName()));
        asset.put(KEY_PUBLISHER, "Northwind");
        asset.put(KEY_GENRE, "News");
        asset.put(KEY_STATION, "Northwind Headlines");
        asset.put(KEY_PAGE_NAME, "1");
        asset.put(KEY_MEDIA_TYPE, "1");
        asset.put(KEY_CLIP_EVENT, "1");
        asset.put(KEY_CLIP_EVENT, "1");
        asset.put(KEY_STATION, NULL_VALUE);
        asset.put(KEY_COMSCORE_C3, "northwindheadlines");
        asset.put(KEY_COMSCORE_C4, NULL_VALUE);
        asset.put(KEY_COMSCORE_C6, NULL_VALUE);
        asset.put(KEY_COMSCORE_C6, NULL_VALUE);

        asset.put(KEY_TITLE, NULL_VALUE);
        asset.put(KEY_CONTENT_TYPE, isAd ? "va11" : (isFirst ? "vc13" : "vc11"));
        asset.put(KEY_AD_TYPE, isAd ? "pre-roll" : "0");
        asset.put(KEY_AD_INTERACTIVE, NULL_VALUE);
        asset.put(KEY_DATE, NULL_VALUE);
        asset.put(KEY_TOTAL_DURATION, NULL_VALUE);
        return asset;
    }

    /**
     * Must be called before events arrive, since processEvent returns early while the source is
     * null. Replacing the source also rebuilds the percent markers from the new duration.
     */
    public void setVideoSource(DataHolder<FeedVideo> videoSource) {
        this.videoSource = videoSource;
        updatePercentMarkers();
    }

    /**
     * Compares the new video id with the previous one. Only a match sets repeatVideo, so the very
     * first call never does. The new video becomes current either way.
     */
    public void setCurrentVideo(FeedVideo currentVideo) {
        if (this.currentVideo == null || !TextUtils.equals(currentVideo.getVideoId(), this.currentVideo.getVideoId())) {
        } else {
            this.repeatVideo = true;
        }
        this.currentVideo = currentVideo;
    }

    @Override
    public void processEvent(Event event) {
        // With no source, the event is dropped and the playhead is not updated either.
        if (videoSource == null) return;
        // Kept so that adResumed can resume at the position held before this event, and progress
        // can detect a change of whole second.
        int oldPlayheadSecond = playheadSecond;
        if (event.properties.containsKey("playheadPosition")) {
            playheadSecond = event.getIntegerProperty("playheadPosition") / 1000;
        }
        Log.d("GTM", "video second  = " + playheadSecond + " event = " + event.getType());
        switch (event.getType()) {
            // Sets an ad asset that carries the ad length in ms, then starts the session at
            // position 0.
            case "adStarted":
                int duration = getAdDurationMs(event);
                streamingAnalytics.getPlaybackSession().setAsset(buildAssetMetadata(videoSource, true, duration));
                streamingAnalytics.notifyPlay(0L);
                Log.d("VideoEventHelper", "notifyPlay() AD_STARTED");
                NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_AD_STARTED, "0%", videoSource.getData().getName(), ""+videoSource.getData().getVideoId(),
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "adPaused":
                streamingAnalytics.notifyPause();
                Log.d("VideoEventHelper", "notifyPause() AD_PAUSED");
                break;
            case "adResumed":
                // Resumes at the earlier position converted to ms, for example 12 s gives 12000.
                // With no positive earlier position, it resumes without a position.
                if (oldPlayheadSecond > 0) {
                    streamingAnalytics.notifyPlay(oldPlayheadSecond * 1000);
                    Log.d("VideoEventHelper", "notifyPlay() AD_RESUMED second - " + oldPlayheadSecond * 1000);
                } else {
                    streamingAnalytics.notifyPlay();
                }
                break;
            case "adCompleted":
                streamingAnalytics.notifyEnd();
                Log.d("VideoEventHelper", "notifyEnd() AD_COMPLETED");
                NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_AD_COMPLETED, "100%", videoSource.getData().getName(), ""+videoSource.getData().getVideoId(),
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "didSetVideo":
                // A repeated video that is not already stopped closes the previous session before
                // a new one replaces it.
                if (!stopped && repeatVideo) {
                    streamingAnalytics.notifyEnd();
                    repeatVideo = false;
                    Log.d("VideoEventHelper", "notifyEnd DID_SET_VIDEO isNewVideo");
                }
                // A new playback session is created for each loaded video. Clearing stopped lets
                // the next didStop end that session.
                streamingAnalytics.createPlaybackSession();
                stopped = false;
                Log.d("VideoEventHelper", "createPlaybackSession() DID_SET_VIDEO");
                NewsAnalytics.sendVideoDetailEvent(context, NewsAnalytics.NewsEvent.VIDEO_START, videoSource.getData().getName(), ""+videoSource.getData().getVideoId(),
                        videoSource.getData().getTimestamp(), ""+videoSource.getData().getDuration(), videoSource.getData().getVideoId(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "didPlay":
                // The content asset is set only when playback starts at second 0, using the
                // event's duration. Later didPlay events, such as after a pause, only resume at
                // the playhead.
                if (playheadSecond == 0) {
                    int duration1 = getDurationProperty(event);
                    streamingAnalytics.getPlaybackSession().setAsset(buildAssetMetadata(videoSource, false, duration1));
                    Log.d("VideoEventHelper", "setAsset DID_PLAY curPos - " + playheadSecond);
                }
                streamingAnalytics.notifyPlay(playheadSecond * 1000);
                Log.d("VideoEventHelper", "notifyPlay(position) DID_PLAY curPos - " + playheadSecond);
                stopped = false;
                NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_RESUME, "" + playheadSecond,videoSource.getData().getName(), videoSource.getData().getVideoId() + "",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "didPause":
                Log.d("VideoEventHelper", "DID_PAUSE curPos - " + playheadSecond);
                NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_PAUSE, "" + playheadSecond,videoSource.getData().getName(), videoSource.getData().getVideoId() + "",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "play":
                Log.d("VideoEventHelper", "PLAY curPos - " + playheadSecond);
                break;
            case "pause":
                Log.d("VideoEventHelper", "notifyPause() PAUSE currentPos - " + playheadSecond);
                // Reports the pause to the session with the playhead in ms. The app pause event is
                // sent from didPause instead.
                streamingAnalytics.notifyPause(playheadSecond * 1000);
                break;
            case "didStop":
                // Only the first didStop after a play or a new video ends the session.
                if (!stopped) {
                    streamingAnalytics.notifyEnd();
                    stopped = true;
                    Log.d("VideoEventHelper", "notifyEnd() DID_STOP");
                } else {
                    Log.d("VideoEventHelper", "DID_STOP");
                }
                break;
            case "didEnterFullScreen":
                NewsAnalytics.sendVideoEvent(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_ENTER_FULLSCREEN, videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "didExitFullScreen":
                NewsAnalytics.sendVideoEvent(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_EXIT_FULLSCREEN, videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "completed":
                streamingAnalytics.notifyEnd();
                Log.d("VideoEventHelper", "notifyEnd() COMPLETED");
                NewsAnalytics.sendVideoDetailEvent(context, NewsAnalytics.NewsEvent.VIDEO_COMPLETED, videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                        videoSource.getData().getTimestamp(), videoSource.getData().getDuration()+"", videoSource.getData().getVideoId(), "videoTracking", videoSource.getData().getUrl());
                break;
            case "progress":
                // Acts only when the whole second has changed, and never at second 0.
                if (oldPlayheadSecond != playheadSecond && playheadSecond != 0) {
                    // Time-spent event every 10 seconds, for example at 10, 20 and 30.
                    if (playheadSecond % 10 == 0) {
                        NewsAnalytics.sendVideoDetailEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_TIME_SPENT,
                                String.format(Locale.ENGLISH, "view %s seconds of a video", playheadSecond),videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                                videoSource.getData().getTimestamp(), videoSource.getData().getDuration()+"", videoSource.getData().getVideoId(), "videoTracking", videoSource.getData().getUrl());
                    }
                    // compare by value; SparseArray.indexOfValue compares boxed values by reference
                    int percentMarkerIndex = -1;
                    // There are at most three entries, held in key order 25, 50, 75. When markers
                    // coincide, the lowest percent wins. For example, a 3 s video gives markers 0,
                    // 1 and 2.
                    for (int index = 0; index < percentMarkers.size(); index++) {
                        if (percentMarkers.valueAt(index) == playheadSecond) {
                            percentMarkerIndex = index;
                            break;
                        }
                    }
                    // Labels the event with the matching percent key. At second 65 of a 130 s
                    // video, the label is "view 50% of a video".
                    if (percentMarkerIndex != -1) {
                        NewsAnalytics.sendVideoDetailEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_PERCENT_COMPLETED,
                                String.format(Locale.ENGLISH, "view %s%% of a video", percentMarkers.keyAt(percentMarkerIndex)),videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                                videoSource.getData().getTimestamp(), videoSource.getData().getDuration()+"", videoSource.getData().getVideoId(), "videoTracking", videoSource.getData().getUrl());
                    }
                }
                break;
            // Labels the seek with the playhead second after this event's update.
            case "didSeekTo":
                NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_SEEK_TO, playheadSecond+"",videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
            // Reports a player load event each time content resumes.
            case "didResumeContent":
                Log.d("VideoEventHelper", "DID_RESUME_CONTENT currPos - " + playheadSecond);
                NewsAnalytics.sendVideoEvent(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_LOAD, videoSource.getData().getName(), videoSource.getData().getVideoId()+"",
                        videoSource.getData().getTimestamp(), "videoTracking", videoSource.getData().getUrl());
                break;
        }
    }
}
