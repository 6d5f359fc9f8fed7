package com.galvimex.andtvanouvelles;

/**
 * The data-binding variable ids, which the data-binding compiler normally writes: the ids the feed
 * adapter and the bindings use. Id 3 is each row's data (a story, the weather or the ad unit).
 */
public final class BR {
    public static final int _all = 0;
    public static final int presenter = 1;
    public static final int listener = 2;
    public static final int newsFeed = 3;
    public static final int weather = 3;
    public static final int adUnitWithParams = 3;
}
