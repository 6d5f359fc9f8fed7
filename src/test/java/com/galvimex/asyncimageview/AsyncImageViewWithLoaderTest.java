/*
 * Checks that AsyncImageViewWithLoader leaves its loading child once an image request to a missing
 * path on the rule's server ends in failure.
 */
package com.galvimex.asyncimageview;

import static org.junit.Assert.assertEquals;
import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewWithLoaderTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theLoaderGivesWayOnceTheImageRequestEndsEvenWhenItFails() throws InterruptedException {
        AsyncImageViewWithLoader view = new AsyncImageViewWithLoader(RuntimeEnvironment.getApplication());
        view.setUrl(server.url("/img/missing.jpg"));
        assertEquals("the progress bar shows while loading", 0, view.getDisplayedChild());

        // Waits up to 10 000 ms for any child other than 0, then requires child 1, so the view
        // must not stay on the progress bar after a failed load.
        MainLooperWait.until(() -> view.getDisplayedChild() != 0, 10_000);
        assertEquals(1, view.getDisplayedChild());
    }
}
