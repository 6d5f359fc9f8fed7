/*
 * Drives the app from the launcher activity under Robolectric. launch builds LauncherActivity,
 * waits on the main looper until it finishes, and returns the class name of the activity it
 * started. The first test walks the onboarding pager, toggles alerts, waits for the push flag and
 * launches again. That second launch reaches HomeActivity only because of state left by the
 * onboarding steps earlier in the same test. The second test repeats the launch under a
 * tablet-width qualifier.
 */
package com.galvimex.andtvanouvelles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.activity.tablet.TabletHomeActivity;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: the launcher opens the first screen once the init config is loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Blocks up to 10 seconds for the launcher to call finish. getNextStartedActivity consumes the
     * intent recorded on that launcher's shadow, so each call reports only what its own launcher
     * started.
     */
    private static String launch() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(MainLooperWait.until(launcher::isFinishing, 10_000));
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsOnboardingWhereAlertsRegisterForPushThenTheNextStartOpensHome() throws Exception {
        assertEquals(OobeActivity.class.getName(), launch());

        OobeActivity oobe = Robolectric.buildActivity(OobeActivity.class).setup().get();
        oobe.findViewById(R.id.next_arrow).performClick();
        // One tap on the arrow moves the pager from index 0 to index 1.
        assertEquals(1, ((ViewPager) oobe.findViewById(R.id.pager)).getCurrentItem());
        // alerts start on; the row turns them off, then on again, storing each choice
        oobe.findViewById(R.id.alerts_container).performClick();
        assertFalse(AppPreferences.isAlertsEnabled(app));
        oobe.findViewById(R.id.alerts_container).performClick();
        assertTrue(AppPreferences.isAlertsEnabled(app));
        // Push registration completes asynchronously after alerts are turned back on, so the test
        // polls the stored flag for up to 5 seconds before leaving the screen.
        assertTrue(MainLooperWait.until(() -> AppPreferences.isGcmRegistered(app), 5_000));
        oobe.findViewById(R.id.next).performClick();
        Intent home = shadowOf(oobe).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(oobe.isFinishing());

        // A fresh launch in the same test skips onboarding, which shows that completing it was
        // remembered.
        assertEquals(HomeActivity.class.getName(), launch());
    }

    /**
     * sw600dp makes Robolectric report a smallest screen width of 600dp, the tablet case in which
     * the launcher picks TabletHomeActivity.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletStartsOnTheTabletHome() throws Exception {
        assertEquals(TabletHomeActivity.class.getName(), launch());
    }
}
