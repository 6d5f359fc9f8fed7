/*
 * Tests the share chooser built by ShareUtils.createTextShareChooser, once through ShareTask as an
 * article screen runs it and once called directly with no apps installed. installSharingApp
 * registers a package whose activity accepts a text/plain ACTION_SEND in the shadowed
 * PackageManager, so the chooser's search for share targets finds it. The first test installs two
 * such packages and checks which of them become initial intents.
 */
package com.galvimex.andtvanouvelles.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.share.ShareTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parsed with the app's own Gson, so the fields land where the app's JSON mapping puts them.
     */
    private final NewsFeed feed = ServiceLocator.instance.getGson().fromJson("{\"id\": \"s1\", \"headline\": \"Le pont rouvre"
            + " après les travaux\", \"smallHeadline\": \"Le pont rouvre\", \"canonicalUrl\": \"http://127.0.0.1:8077/share/s1\"}",
            NewsFeed.class);

    private void installSharingApp(String packageName) throws Exception {
        // The activity is registered first so the filter has a component to attach to.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // The DEFAULT category and text/plain are what an implicit ACTION_SEND of plain text
        // resolves against.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Intent shareArticle() {
        // The subject is the short headline; the text is the full headline, a blank line, then the
        // canonical URL, the same text the first test expects from ShareTask.
        return ShareUtils.createTextShareChooser(context, feed.getCanonicalUrl(), feed.getSmallHeadline(),
                feed.getHeadline() + "\n\n" + feed.getCanonicalUrl());
    }

    @Test
    public void sharingAnArticleGivesAChooserWithItsUrl() throws Exception {
        installSharingApp("com.facebook.katana");
        installSharingApp("com.example.mail");
        // A bare Activity gives ShareTask something to start the chooser from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // as the article screen's share button does: the task looks for the article's image (it has none), then shares
        new ShareTask(activity, feed, 600).execute();
        // The chooser is started some time after execute, so it is polled for up to 10,000 ms;
        // peek leaves it in place for getNextStartedActivity to take.
        MainLooperWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Le pont rouvre après les travaux\n\nhttp://127.0.0.1:8077/share/s1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Le pont rouvre", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // the chooser lists the first app itself; the Facebook app gets the link alone
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Two apps are installed, yet only one initial intent is built.
        assertEquals(1, extra.length);
        assertEquals("com.facebook.katana", ((Intent) extra[0]).getPackage());
        assertEquals("http://127.0.0.1:8077/share/s1", ((Intent) extra[0]).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoSharingAppTheChooserStillOpens() {
        // Robolectric starts each test with a fresh package manager, so no share app exists here.
        Intent chooser = shareArticle();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The initial intents extra is present but empty, and the inner share intent names no
        // package, so any app can take it.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }
}
