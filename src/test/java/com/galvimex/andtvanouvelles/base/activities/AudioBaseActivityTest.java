package com.galvimex.andtvanouvelles.base.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.galvimex.andtvanouvelles.ui.views.LiveRadioButton;
import com.nurun.lcn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the main screens take from their base: their layout, the radio action, the started state. */
@RunWith(RobolectricTestRunner.class)
public class AudioBaseActivityTest {

    public static class Screen extends AudioBaseActivity {
        @Override
        protected int getLayoutResId() {
            return R.layout.activity_privacy_policy;
        }
    }

    public static class ScreenWithoutAudio extends Screen {
        @Override
        protected boolean isShouldShowToolbarAudioAction() {
            return false;
        }
    }

    @Test
    public void screensGetTheirLayoutAndTheRadioActionUnlessTurnedOff() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertNotNull(screen.findViewById(R.id.webView));
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertTrue(menu.findItem(R.id.live_radio).getActionView() instanceof LiveRadioButton);
        assertTrue(screen.isActivityStarted());
        controller.pause().stop();
        assertFalse(screen.isActivityStarted());

        ScreenWithoutAudio other = Robolectric.buildActivity(ScreenWithoutAudio.class).setup().get();
        assertNull(shadowOf(other).getOptionsMenu().findItem(R.id.live_radio));
    }
}
