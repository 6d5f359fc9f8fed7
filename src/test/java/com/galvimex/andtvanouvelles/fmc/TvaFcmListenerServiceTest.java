/*
 * Calls TvaFcmListenerService.onMessageReceived directly with RemoteMessage data maps, then
 * inspects what the shadowed NotificationManager holds: the content text, the activity its content
 * intent opens, and that nothing is posted with alerts off. A payload under the message key with a
 * referenceNo leads to NewsDetailsActivity, which is then started to show the article loads from
 * the server rule. A plain default payload leads to HomeActivity.
 */
package com.galvimex.andtvanouvelles.fmc;

import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.texts;
import static com.galvimex.andtvanouvelles.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.nurun.lcn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Push messages, as Firebase hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class TvaFcmListenerServiceTest {
    /**
     * JUnit requires rule fields to be public.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * create() runs the service's onCreate before any message is delivered.
     */
    private final TvaFcmListenerService service = Robolectric.buildService(TvaFcmListenerService.class).create().get();

    private Notification push(String key, String value) {
        service.onMessageReceived(new RemoteMessage("app", Map.of(key, value)));
        // Returns the first notification posted, or null when none was; the test cancels all
        // notifications between pushes so index 0 is the one just pushed.
        return shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aStoryPushOpensItsArticleAndAPlainOneOpensHome() throws Exception {
        server.pointAppAtServer();
        Notification story = push("message", "{\"notification\":\"Le pont rouvre\",\"referenceNo\":\"1001\",\"relativeUrl\":\"/s1\"}");
        assertEquals("Le pont rouvre", shadowOf(story).getContentText());
        // getSavedIntent unwraps the Intent held inside the PendingIntent.
        Intent opened = shadowOf(story.contentIntent).getSavedIntent();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // the article is loaded by the story's reference
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class, opened).setup().get();
        // The full headline is not in the push, so seeing it means the activity fetched the
        // article.
        waitFor(() -> texts(article.findViewById(R.id.pager)).contains("Le pont rouvre après les travaux"));

        notifications.cancelAll();
        Notification plain = push("default", "Bonjour");
        assertEquals("Bonjour", shadowOf(plain).getContentText());
        assertEquals(HomeActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // with alerts off nothing is shown
        notifications.cancelAll();
        AppPreferences.setAlertsEnabled(app, false);
        // push returns null here because no notification was posted.
        assertEquals(null, push("default", "Bonjour"));
    }
}
