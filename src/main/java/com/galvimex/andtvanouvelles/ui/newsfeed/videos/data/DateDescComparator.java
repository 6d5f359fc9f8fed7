/*
 * Orders feed videos newest first by their timestamps, through one shared stateless instance.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.data;

import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;

import java.util.Comparator;

/**
 * A comparator for sorting video feed items in descending date order.
 */
final class DateDescComparator<T> implements Comparator<FeedVideo> {
    public static final DateDescComparator instance;

    static {
        DateDescComparator comparator;
        comparator = new DateDescComparator();
        instance = comparator;
    }

    @Override
    public final int compare(FeedVideo lhs, FeedVideo rhs) {
        int n;
        long lhsTimestamp = lhs.getTimestamp();
        long rhsTimestamp = rhs.getTimestamp();
        // A smaller left timestamp returns 1, putting it after the right one: timestamps 5 and 9
        // give 1, so 9 sorts first; equal timestamps give 0.
        if ((Long.valueOf(lhsTimestamp).compareTo(Long.valueOf(rhsTimestamp)) < 0)) {
            n = 1;
        } else if ((Long.valueOf(lhsTimestamp).compareTo(Long.valueOf(rhsTimestamp)) > 0)) {
            n = -1;
        } else {
            n = 0;
        }
        return n;
    }
}
