/*
 * Checks the web page screens against the rule's server, which setUp points the app at before each
 * test so that config URLs resolve there. The policy test loads PrivacyPolicyActivity, hands a
 * link to its WebViewClient and confirms that the link loads in place. The URL test passes first
 * an empty and then a real URL to WebUtils.openUrl, and drives the started WebViewActivity's
 * progress callbacks while watching its content switcher. Both tests end by tapping the toolbar's
 * navigation button through clickNavigation.
 */
package com.galvimex.andtvanouvelles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.helpers.web.WebUtils;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page screens: the privacy policy of the init config, and a URL opened through WebUtils,
 * which falls back to WebViewActivity where no browser offers Custom Tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule.
     * url(path) turns a path into the absolute address the assertions compare against.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.pointAppAtServer();
    }

    /**
     * Taps every ImageButton child of the toolbar. The navigation icon is rendered as such a
     * child, so this presses up without needing a resource id. Any other image button in the
     * toolbar would be tapped as well.
     */
    private static void clickNavigation(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
    }

    @Test
    public void privacyPolicyShowsTheConfigPolicyAndKeepsLinksInItsView() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                PrivacyPolicyActivity.Companion.getLaunchIntent(app)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(server.url("/pages/policy.html"), shadowOf(webView).getLastLoadedUrl());

        String link = server.url("/pages/about.html");
        // A return of true means the client handled the link itself. The asserts that follow show
        // it loaded the link into the same WebView and started no other activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickNavigation(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOpenedUrlShowsInWebViewActivityOnceMostlyLoaded() {
        Activity host = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // With an empty URL, openUrl starts nothing, so no intent is recorded on the host.
        WebUtils.openUrl(host, "", 0, 0);
        assertNull(shadowOf(host).getNextStartedActivity());

        String url = server.url("/pages/about.html");
        // Robolectric has no browser that offers Custom Tabs, so the recorded intent targets
        // WebViewActivity. Building the activity from that same intent gives it the URL that
        // openUrl was passed.
        WebUtils.openUrl(host, url, 0, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // Runs pending main-thread work so that whatever the activity posted during setup has
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webView);
        ViewAnimator switcher = activity.findViewById(R.id.content_switcher);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Progress 80 keeps child 0, the loader, on screen, and 81 switches to child 2, the page.
        // The threshold is therefore any progress above 80, and child 1 is never shown in this
        // flow.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 80);
        assertEquals("loader", 0, switcher.getDisplayedChild());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 81);
        assertEquals("page", 2, switcher.getDisplayedChild());

        clickNavigation(activity);
        assertTrue(activity.isFinishing());
    }
}
