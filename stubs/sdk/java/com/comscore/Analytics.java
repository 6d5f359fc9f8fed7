package com.comscore;

import android.util.Log;

/**
 * Stand-in for comScore's analytics entry point (the served 6.x library can't sit beside the 5.x
 * streaming stand-in). The foreground and background notices go to a vendor server that cannot be
 * reached here: each is logged under the tag "comScore" instead.
 */
public class Analytics {

    public static void notifyEnterForeground() {
        Log.i("comScore", "enter foreground");
    }

    public static void notifyExitForeground() {
        Log.i("comScore", "exit foreground");
    }
}
