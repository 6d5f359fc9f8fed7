/*
 * Keeps a launch counter in app preferences and compares it with a tutorial frequency from the
 * init configuration to decide whether the tutorial should appear.
 */
package com.galvimex.andtvanouvelles.tutorial;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

public class TutorialHelper {

    public static InitConfig getInitConfig(Context context) {
        return ServiceLocator.instance.getInitConfig();
    }

    /**
     * Cycles the stored counter through 1 to frequency. Each call adds one until the counter
     * equals the frequency, then wraps to 1. With frequency 3 the sequence is 1, 2, 3, 1.
     */
    public static void advanceTutorialCounter(Context context) {
        final int frequency = getInitConfig(context).getWidget().getTutorial().getFrequency();
        int tutorial = AppPreferences.getTutorialLaunches(context);
        tutorial = (tutorial != frequency) ? tutorial + 1 : 1;
        AppPreferences.setTutorialLaunches(context, tutorial);
    }

    /**
     * A frequency of 0 turns the tutorial off. Otherwise it shows only when the stored counter is
     * 0, and 1 is stored at once so a second check straight after returns false.
     */
    public static boolean shouldShowTutorial(Context context) {
        final int frequency = getInitConfig(context).getWidget().getTutorial().getFrequency();
        if (frequency == 0) {
            return false;
        } else {
            final int tutorial = AppPreferences.getTutorialLaunches(context);
            if (tutorial == 0) {
                AppPreferences.setTutorialLaunches(context, 1);
                return true;
            }
        }
        return false;
    }
}
