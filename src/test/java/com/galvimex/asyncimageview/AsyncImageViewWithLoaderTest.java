package com.galvimex.asyncimageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvimex.andtvanouvelles.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewWithLoaderTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theLoaderGivesWayOnceTheImageRequestEndsEvenWhenItFails() throws InterruptedException {
        AsyncImageViewWithLoader view = new AsyncImageViewWithLoader(RuntimeEnvironment.getApplication());
        view.setUrl(server.url("/img/missing.jpg"));
        assertEquals("the progress bar shows while loading", 0, view.getDisplayedChild());

        for (long deadline = System.currentTimeMillis() + 10_000;
             view.getDisplayedChild() == 0 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, view.getDisplayedChild());
    }
}
