package com.galvimex.andtvanouvelles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.DataService.WorkerType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs DataService, as Android would, on each request the screens send. Its tests add
 * PostingResultReceiver to their shadows.
 */
public final class ServedRequests {
    /** Robolectric's ResultReceiver answers on the sender's thread; Android's, used here, posts to its handler. */
    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
    }

    public final List<WorkerType> served = new ArrayList<>();

    /** Serves the requests sent until the condition holds. */
    public void until(BooleanSupplier condition) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MainLooperWait.until(() -> {
            for (Intent request; (request = shadowOf(app).getNextStartedService()) != null; ) {
                if (DataService.class.getName().equals(request.getComponent().getClassName())) {
                    served.add(WorkerType.values()[request.getIntExtra(WorkerService.INTENT_EXTRA_WORKER_TYPE, -1)]);
                    Robolectric.buildService(DataService.class, request).create().startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        }, 10_000));
    }
}
