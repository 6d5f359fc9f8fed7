package com.galvimex.andtvanouvelles.repository;

import android.os.SystemClock;

public class ClickThrottle {
    /**
     * Static, so one 800 ms window is shared by every caller in the process.
     */
    private static long lastClickTime;

    // Returns true when called again within 800 ms of the last accepted call
    public static boolean isThrottled() {
        long currentElapsedRealTime = SystemClock.elapsedRealtime();

        if (currentElapsedRealTime - lastClickTime < 800) return true;

        lastClickTime = currentElapsedRealTime;
        return false;
    }
}
