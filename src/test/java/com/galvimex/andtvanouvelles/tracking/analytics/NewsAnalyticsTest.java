/*
 * Checks, under Robolectric, the one analytics event each NewsAnalytics sender logs. Each test
 * calls a sender and takes the single message under the "FA" tag through loggedEvent. It then
 * checks the event name at the message's start and each expected key=value; fragment inside it.
 */
package com.galvimex.andtvanouvelles.tracking.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.init.models.Region;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsAnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The one event sent to Firebase Analytics (its stand-in logs each under "FA"). */
    private static String loggedEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FA");
        // Exactly one FA message is required, so an extra or a missing event fails here rather
        // than later as a wrong message.
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void videoEventIsSentUnderTheEditionWithTheVideoFields() {
        NewsAnalytics.sendVideoEventWithLabel(context, NewsAnalytics.NewsEvent.VIDEO_PLAYER_PAUSE, "12",
                "Le pont rouvre", "v1", 1765900000000L, "videoTracking", "http://127.0.0.1:8077/streams/v1.m3u8");

        String event = loggedEvent();
        assertTrue(event, event.startsWith("Logging event: name=videoTracking, params="));
        // Each fragment ends with its semicolon, so event_label=12; cannot be matched by a longer
        // value such as event_label=123.
        for (String param : new String[]{"event_action=pause video;", "event_category=video;", "event_label=12;",
                "videoName=Le pont rouvre;", "videoID=v1;", "videoURL=http://127.0.0.1:8077/streams/v1.m3u8;"}) {
            assertTrue(param, event.contains(param));
        }
        assertFalse(event, event.contains("eventValue"));
    }

    @Test
    public void userEventCarriesTheAlertsAndRegionSettings() {
        // Both settings are written before sending, and the event is then expected to carry
        // alertActive=Yes and regionSelected=Québec, the region's display name.
        AppPreferences.setGcmRegistered(context, true);
        AppPreferences.setRegion(context, new Region("quebec", "Québec"));

        NewsAnalytics.sendUserEvent(context, NewsAnalytics.NewsEvent.SELECT_REGION, "Québec", "settings", "region_select");

        String event = loggedEvent();
        assertTrue(event, event.startsWith("Logging event: name=region_select, params="));
        for (String param : new String[]{"event_action=select;", "event_category=region;", "event_label=Québec;",
                "screenType=settings;", "alertActive=Yes;", "regionSelected=Québec;"}) {
            assertTrue(param, event.contains(param));
        }
    }
}
