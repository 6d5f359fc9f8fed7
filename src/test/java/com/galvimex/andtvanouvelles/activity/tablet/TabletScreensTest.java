/*
 * Runs the tablet activities under the sw600dp qualifier against the rule's server, which setUp
 * points the app at. The profile test starts with alerts off. It checks that tapping the row
 * checks the switch, stores the choice, and disables the switch until push registration is saved.
 * The login test checks the account page URL and that JavaScript is on. The home test follows the
 * site URL, a shortcut, the HTTP auth answer, and the settings and audio menu items.
 */
package com.galvimex.andtvanouvelles.activity.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tablet home, settings and account screens, on a tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletScreensTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.pointAppAtServer();
    }

    @Test
    public void alertsRowStoresTheChoiceAndIsOffUntilThePushRegistrationIsStored() throws Exception {
        // Alerts are stored off before the activity is built, so the switch starts unchecked
        // whatever the preference's default is.
        AppPreferences.setAlertsEnabled(app, false);
        TabletProfileActivity activity = Robolectric.buildActivity(TabletProfileActivity.class,
                TabletProfileActivity.getLaunchIntent(app)).setup().get();
        SwitchCompat toggle = activity.findViewById(R.id.toggle_alerts);
        assertFalse(toggle.isChecked());

        activity.findViewById(R.id.alerts_container).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(AppPreferences.isAlertsEnabled(app));
        // Right after the tap the switch is disabled while registration runs. Polling until it is
        // enabled again, for up to 5 seconds, shows that registration finished.
        assertFalse(toggle.isEnabled());
        assertTrue(MainLooperWait.until(toggle::isEnabled, 5_000));
    }

    @Test
    public void loginShowsTheAccountPageOfTheConfigWithScripts() {
        TabletLoginActivity activity = Robolectric.buildActivity(TabletLoginActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(server.url("/pages/account.html"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void homeShowsTheTabletSiteWithItsShortcutsCredentialsSettingsAndRadio() throws Exception {
        TabletHomeActivity home = Robolectric.buildActivity(TabletHomeActivity.class,
                TabletHomeActivity.getLaunchIntent(app)).setup().get();
        WebView site = home.findViewById(R.id.webview);
        // The home page and each shortcut carry app=tablette as a query parameter. The sports
        // shortcut both loads its section and marks its own button activated.
        assertEquals(server.url("/tablet?app=tablette"), shadowOf(site).getLastLoadedUrl());

        home.findViewById(R.id.sports).performClick();
        assertEquals(server.url("/tablet/sports?app=tablette"), shadowOf(site).getLastLoadedUrl());
        assertTrue(home.findViewById(R.id.sports).isActivated());

        // the site's host gets the config's credentials
        String[] given = new String[2];
        shadowOf(site).getWebViewClient().onReceivedHttpAuthRequest(site, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        }, "127.0.0.1", "tablette");
        assertEquals("tablette", given[0]);
        assertEquals("stand-in-pass", given[1]);

        shadowOf(home).clickMenuItem(R.id.settings);
        assertEquals(TabletProfileActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Audio opens the link of the server's first radio
        shadowOf(home).clickMenuItem(R.id.audio);
        // The audio item starts its view intent only after an asynchronous step, so the test peeks
        // without consuming until an intent appears, then consumes it and reads its data URI.
        assertTrue(MainLooperWait.until(() -> shadowOf(home).peekNextStartedActivity() != null, 5_000));
        assertEquals(server.url("/pages/radio.html"), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
