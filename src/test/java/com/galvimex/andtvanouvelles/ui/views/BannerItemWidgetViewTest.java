package com.galvimex.andtvanouvelles.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdLoader.class, instrumentedPackages = "com.google.android.gms.ads.AdLoader")
public class BannerItemWidgetViewTest {

    private static BannerItemWidgetView banner(LinearLayout list, String pageType) {
        BannerItemWidgetView view = new BannerItemWidgetView(list.getContext());
        list.addView(view);
        view.setAdUnitWithParams(new Pair<>("/6499/example/news", Collections.singletonMap("pagetype", pageType)));
        return view;
    }

    @Test
    public void feedAndArticleSlotsRequestAnAdAndShowNothingWhenNoneIsServed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);

        BannerItemWidgetView feedBanner = banner(list, "VIDEO_FEED_FIRST");
        BannerItemWidgetView articleBanner = banner(list, "ARTICLE_BOTTOM");

        // the served SDK got one Ad Manager request per slot, its pagetype sent as the site's section or story
        assertEquals(2, ShadowAdLoader.requests.size());
        assertEquals("section", ShadowAdLoader.requests.get(0).getCustomTargeting().getString("pagetype"));
        assertEquals("story", ShadowAdLoader.requests.get(1).getCustomTargeting().getString("pagetype"));

        // no ad server here: the SDK gives up on its own (about a minute) and each slot hears onAdFailedToLoad
        List<ShadowLog.LogItem> failures = ShadowLog.getLogsForTag("AdRequest");
        for (long deadline = System.currentTimeMillis() + 120_000;
             failures.size() < 2 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            failures = ShadowLog.getLogsForTag("AdRequest");
        }
        assertEquals(2, failures.size());
        assertTrue(failures.get(0).msg, failures.get(0).msg.startsWith("on load failed"));
        assertEquals(0, feedBanner.getChildCount());
        assertEquals(0, articleBanner.getChildCount());
    }
}
