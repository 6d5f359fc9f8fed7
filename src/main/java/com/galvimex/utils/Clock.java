package com.galvimex.utils;

/**
 * The current time: the carousels measure the time since the last page change with it, and home
 * stores it as the time of the last version check.
 */
public final class Clock {

    /** Milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
