package com.galvimex.andtvanouvelles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets background work (network, executors, other loopers) finish: runs the main looper, with its
 * clock moving as real time does, until the condition holds or the time is up.
 */
public final class MainLooperWait {

    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + timeoutMillis;
             !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }
}
