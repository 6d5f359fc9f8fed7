/*
 * Tests the VideoPlayerManager singleton with a PlayerView set as the content of a bare activity.
 * setUp resolves video v2 through a Brightcove Catalog pointed at the server and wraps the mapped
 * item in a DataHolder. tearDown releases the shared player so that no test inherits another's.
 * The tests start playback with an ad tag, lock portrait orientation during an ad through
 * AdEventForwarder, and hand the player to the full-screen activity and back.
 */
package com.galvimex.andtvanouvelles.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;
import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItemMapper;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.galvimex.andtvanouvelles.utils.ads.AdsUrls;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nurun.lcn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The shared player under Robolectric: ExoPlayer loads the stand-in server's HLS playlist and
 * publishes its timeline, then stays buffering on the first media segment (the stand-in serves no
 * media, and Robolectric has no decoders).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * A singleton whose player outlives each test, which is why tearDown releases it.
     */
    private final VideoPlayerManager manager = VideoPlayerManager.INSTANCE;
    private Activity activity;
    private PlayerView view;
    private DataHolder<FeedVideo> live;

    @Before
    public void setUp() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PlayerView(activity);
        activity.setContentView(view);
        // the live header's path: the catalog finds the video, the mapper takes its HLS stream
        Catalog.baseUrl = server.url("/playback/v1");
        AtomicReference<Video> found = new AtomicReference<>();
        // findVideoByID answers through the listener on the main looper. The AtomicReference
        // carries the video back, and waitFor polls until it is set.
        new Catalog(new EventEmitterImpl(), "1000000000001", "key").findVideoByID("v2", new VideoListener() {
            @Override
            public void onVideo(Video video) {
                found.set(video);
            }
        });
        waitFor(() -> found.get() != null);
        live = new DataHolder<>(2, VideoItemMapper.fromVideo(found.get()), null);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * Runs the main looper for up to 5 seconds and fails the test if the condition is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooperWait.until(condition, 5_000));
    }

    @Test
    public void streamWithAdTagStartsPlaybackWrappedForAds() throws InterruptedException {
        // The ad tag is built for the same holder, so its cust_params carry the video id, as the
        // later check for ttID=v2 confirms.
        Uri adTag = AdsUrls.builder.buildUri(activity, "live", "a_la_une", "a_la_une", live);

        manager.startPlayback(view, activity, live, true, true, null, null, adTag, true);

        SimpleExoPlayer player = manager.getPlayer();
        assertSame(player, view.getPlayer());
        assertTrue(player.getPlayWhenReady());
        // Without media or decoders the player stays in buffering. STATE_BUFFERING together with
        // playWhenReady being true is the evidence that playback was started.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        assertEquals(server.url("/streams/v2.m3u8"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The playlist is parsed asynchronously. A first window that lasts 10,000 ms shows the
        // m3u8 was read and its timeline published.
        waitFor(() -> !player.getCurrentTimeline().isEmpty()
                && player.getCurrentTimeline().getWindow(0, new Timeline.Window()).getDurationMs() == 10_000);
        assertTrue(adTag.getQueryParameter("cust_params").contains("ttID=v2"));
        assertTrue(manager.isPlayingVideo(live));
    }

    /**
     * Builds a minimal AdEvent of the given type. getAd and getAdData return null, so the
     * forwarder acts here on the type alone.
     */
    private static AdEvent adEvent(AdEvent.AdEventType type) {
        return new AdEvent() {
            @Override
            public AdEventType getType() {
                return type;
            }

            @Override
            public Ad getAd() {
                return null;
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }
        };
    }

    @Test
    public void screenStaysInPortraitWhileAnAdPlays() {
        AdEventForwarder forwarder = new AdEventForwarder(live, activity, true);

        // STARTED pins the activity to portrait, and COMPLETED hands orientation back to the
        // sensor.
        forwarder.onAdEvent(adEvent(AdEvent.AdEventType.STARTED));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        forwarder.onAdEvent(adEvent(AdEvent.AdEventType.COMPLETED));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void fullScreenTakesThePlayerAndGivesItBack() throws InterruptedException {
        manager.startPlayback(view, activity, live, true, true, null, null, null, true);
        // The full-screen button inside PlayerView starts TvaExoPlayerFullScreenActivity, and the
        // intent is recorded on the feed activity's shadow.
        view.findViewById(R.id.exo_full_screen).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvaExoPlayerFullScreenActivity.class.getName(), started.getComponent().getClassName());
        // the feed screen's stop is ignored while the full-screen page has the player
        manager.stop(activity);
        assertTrue(manager.isPlaying());
        ActivityController<TvaExoPlayerFullScreenActivity> fullScreen =
                Robolectric.buildActivity(TvaExoPlayerFullScreenActivity.class, started).setup();
        PlayerView fullView = fullScreen.get().findViewById(R.id.fullScreenPlayerView);
        assertSame(manager.getPlayer(), fullView.getPlayer());

        // A second tap, then pause, stop and destroy, detaches the player from the full-screen
        // view and reattaches it to the feed's view.
        fullScreen.get().findViewById(R.id.exo_full_screen).performClick();
        fullScreen.pause().stop().destroy();

        assertNull(fullView.getPlayer());
        assertSame(manager.getPlayer(), view.getPlayer());
        // With the player back on the feed's view, a stop from the feed activity now does stop it.
        manager.stop(activity);
        assertFalse(manager.isPlaying());
    }
}
