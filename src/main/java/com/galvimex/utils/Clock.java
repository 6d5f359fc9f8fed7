package com.galvimex.utils;

import android.os.SystemClock;

/**
 * The time the carousels measure the last page change against, on the same clock as the Handler
 * that posts their ticks.
 */
public final class Clock {

    /** Milliseconds since boot, not counting deep sleep. */
    public static long now() {
        return SystemClock.uptimeMillis();
    }
}
