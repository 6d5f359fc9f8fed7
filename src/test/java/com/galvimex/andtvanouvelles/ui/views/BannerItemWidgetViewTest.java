package com.galvimex.andtvanouvelles.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.databinding.BannerBindingImpl;
import com.galvimex.andtvanouvelles.feedholders.BannerViewHolder;
import com.nurun.lcn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdLoader.class, instrumentedPackages = "com.google.android.gms.ads.AdLoader")
public class BannerItemWidgetViewTest {

    private static Pair<String, Map<String, String>> slot(String pageType) {
        return new Pair<>("/6499/example/news", Collections.singletonMap("pagetype", pageType));
    }

    @Test
    public void feedVideoListAndArticleSlotsRequestAnAdAndHearTheFailureWhenNoneIsServed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);

        LayoutInflater inflater = LayoutInflater.from(activity);

        // a feed's ad row, bound as the feed adapter binds it (variable 3: the ad unit with its params)
        BannerBindingImpl feedRow = new BannerBindingImpl(null, inflater.inflate(R.layout.list_item_banner, list, false));
        list.addView(feedRow.getRoot());
        feedRow.setVariable(3, slot("FEED_FIRST"));
        feedRow.executePendingBindings();
        // the video list's ad row, bound as the video list adapter binds it
        BannerViewHolder videoRow = new BannerViewHolder(inflater.inflate(R.layout.list_item_banner_video, list, false));
        list.addView(videoRow.itemView);
        videoRow.bind(new DataHolder<>(0, slot("VIDEO_FEED"), null));
        // the article's ad slot
        BannerItemWidgetView articleBanner = new BannerItemWidgetView(activity);
        list.addView(articleBanner);
        articleBanner.setAdUnitWithParams(slot("ARTICLE_BOTTOM"));

        // the served SDK got one Ad Manager request per slot, its pagetype sent as the site's section or story
        assertEquals(3, ShadowAdLoader.requests.size());
        assertEquals("section", ShadowAdLoader.requests.get(0).getCustomTargeting().getString("pagetype"));
        assertEquals("section", ShadowAdLoader.requests.get(1).getCustomTargeting().getString("pagetype"));
        assertEquals("story", ShadowAdLoader.requests.get(2).getCustomTargeting().getString("pagetype"));

        // no ad server here: the SDK gives up on its own (about a minute) and each slot hears onAdFailedToLoad
        MainLooperWait.until(() -> ShadowLog.getLogsForTag("AdRequest").size() >= 3, 120_000);
        List<ShadowLog.LogItem> failures = ShadowLog.getLogsForTag("AdRequest");
        assertEquals(3, failures.size());
        assertTrue(failures.get(0).msg, failures.get(0).msg.startsWith("on load failed"));
    }
}
