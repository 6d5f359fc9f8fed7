package com.galvimex.andtvanouvelles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import com.galvimex.andtvanouvelles.ServedRequests;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Sign-in: the sign-in page sends the browser back to the app with a token, as Android delivers it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServedRequests.PostingResultReceiver.class)
public class LoginActivityTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReturningAddressFetchesTheAccountAndStoresItsRegion() throws Exception {
        server.pointAppAtServer();
        // the sign-in page, given the reader's address, sends back the app's address with the token
        HttpURLConnection signIn = (HttpURLConnection) new URL(
                server.url("/auth/webViewCs/signIn/tvan?email=lecteur@example.org")).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String back = signIn.getHeaderField("Location");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(back));
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, view.setClass(app, LoginActivity.class))
                .setup().get();
        ServedRequests requests = new ServedRequests();
        requests.until(() -> AppPreferences.getRegion(app) != null && "quebec".equals(AppPreferences.getRegion(app).getApiId()));
        assertEquals(List.of(WorkerType.GET_ACCOUNT_INFO), requests.served);

        // Up is taken, and leads home
        assertTrue(shadowOf(login).clickMenuItem(android.R.id.home));
        assertEquals(HomeActivity.class.getName(), login.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void withoutATokenTheScreenStaysUntilTheReaderComesBackFromTheSignInPage() {
        // no app here serves Custom Tabs: the sign-in page covering the screen and being left
        // without signing in are the stop and restart below
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(controller.get().isFinishing());

        controller.pause().stop().restart().start().resume();
        assertTrue(controller.get().isFinishing());
    }
}
