package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;

/**
 * Status bar metrics for screens that draw under the status bar.
 */
public final class StatusBarUtils {

    /**
     * The platform's status bar height in pixels, or 0 when the platform does not give one.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
