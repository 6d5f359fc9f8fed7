package com.galvimex.andtvanouvelles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvimex.andtvanouvelles.activity.LauncherActivity;
import com.nurun.lcn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import standin.StandInServer;

/**
 * The README's start command, not a test (its name is none that mvn test runs):
 * mvn test -Dtest=StartTheProgram -Dsurefire.failIfNoSpecifiedTests=false
 * With the stand-in server at the shipped address, it launches the program's launcher as Android
 * would under Robolectric, lets the first screen load and prints the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheProgram {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.path_init_file)).getPort();
        StandInServer server = StandInServer.start(port);
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            MainLooperWait.until(launcher::isFinishing, 10_000);
            Intent first = shadowOf(launcher).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(first.getComponent().getClassName()), first).setup().get();
            MainLooperWait.until(() -> false, 8_000);
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            for (String text : com.galvimex.andtvanouvelles.activity.HomeActivityTest.texts(screen.getWindow().getDecorView())) {
                if (!text.isEmpty()) {
                    System.out.println("  " + text);
                }
            }
        } finally {
            server.stop();
        }
    }
}
