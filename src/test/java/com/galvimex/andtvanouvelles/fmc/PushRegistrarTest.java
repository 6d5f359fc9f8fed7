/*
 * Checks that PushRegistrar.instance.refresh follows the alerts preference: with alerts on it ends
 * with the registered flag set and both stored ARNs filled, with alerts off it clears all three,
 * and with no network it registers nothing. refresh has not finished when it returns, so each test
 * polls AppPreferences through MainLooperWait instead of asserting at once.
 */
package com.galvimex.andtvanouvelles.fmc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galvimex.andtvanouvelles.MainLooperWait;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails the test when the condition has not held within 5,000 ms, since until only reports the
     * outcome.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooperWait.until(condition, 5_000));
    }

    @Test
    public void alertsOnRegisterTheEndpointAndTopicAlertsOffRemoveBoth() throws InterruptedException {
        AppPreferences.setAlertsEnabled(context, true);
        PushRegistrar.instance.refresh(context);
        waitFor(() -> AppPreferences.isGcmRegistered(context));

        // Read only after the flag turns true, because the flag is what the polling waits on.
        assertFalse(AppPreferences.getAwsEndpointArn(context).isEmpty());
        assertFalse(AppPreferences.getAwsSubscriptionArn(context).isEmpty());

        AppPreferences.setAlertsEnabled(context, false);
        PushRegistrar.instance.refresh(context);
        waitFor(() -> !AppPreferences.isGcmRegistered(context));
        // Turning alerts off must reset both values to the empty string, not keep the old ARNs.
        assertEquals("", AppPreferences.getAwsEndpointArn(context));
        assertEquals("", AppPreferences.getAwsSubscriptionArn(context));
    }

    @Test
    public void nothingIsRegisteredOffline() throws InterruptedException {
        // A null active network makes the shadowed ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPreferences.setAlertsEnabled(context, true);

        PushRegistrar.instance.refresh(context);
        // online, the token task and the endpoint thread end within this time (see the test above)
        assertFalse(MainLooperWait.until(() -> AppPreferences.isGcmRegistered(context), 2_000));
        // The endpoint also stays empty, so refresh did not get partway through.
        assertEquals("", AppPreferences.getAwsEndpointArn(context));
    }
}
