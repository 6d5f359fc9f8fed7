package com.galvimex.andtvanouvelles.fmc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooperWait.until(condition, 5_000));
    }

    @Test
    public void alertsOnRegisterTheEndpointAndTopicAlertsOffRemoveBoth() throws InterruptedException {
        AppPreferences.setAlertsEnabled(context, true);
        PushRegistrar.instance.refresh(context);
        waitFor(() -> AppPreferences.isGcmRegistered(context));

        // ARNs as SNS makes them, under the init config's application and topic
        assertTrue(AppPreferences.getAwsEndpointArn(context)
                .startsWith("arn:aws:sns:us-east-1:000000000000:endpoint/GCM/news-android/"));
        assertTrue(AppPreferences.getAwsSubscriptionArn(context)
                .startsWith("arn:aws:sns:us-east-1:000000000000:news-alerts:"));

        AppPreferences.setAlertsEnabled(context, false);
        PushRegistrar.instance.refresh(context);
        waitFor(() -> !AppPreferences.isGcmRegistered(context));
        assertEquals("", AppPreferences.getAwsEndpointArn(context));
        assertEquals("", AppPreferences.getAwsSubscriptionArn(context));
    }

    @Test
    public void nothingIsRegisteredOffline() throws InterruptedException {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPreferences.setAlertsEnabled(context, true);

        PushRegistrar.instance.refresh(context);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPreferences.isGcmRegistered(context));
        assertEquals("", AppPreferences.getAwsEndpointArn(context));
    }
}
