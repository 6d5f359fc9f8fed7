/*
 * Chooses and starts the first screen, then finishes the calling activity. Tablets always go to
 * the tablet home screen. On other devices the onboarding screen is shown once, and the home
 * screen is opened on later launches.
 */
package com.galvimex.andtvanouvelles.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.activity.OobeActivity;
import com.galvimex.andtvanouvelles.activity.tablet.TabletHomeActivity;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

public class StartupNavigator {

    private static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static void openStartScreen(Activity activity) {
        final Intent launchIntent;

        if (isTablet(activity)) {
            launchIntent = TabletHomeActivity.getLaunchIntent(activity);
            activity.startActivity(launchIntent);
        } else if (!AppPreferences.isOobeShown(activity)) {
            activity.startActivity(OobeActivity.getLaunchIntent(activity));
            // Marked as shown right after starting it, so the next launch on a non-tablet goes
            // straight to HomeActivity.
            AppPreferences.setOobeShown(activity, true);
        } else {
            launchIntent = HomeActivity.getLaunchIntent(activity);
            activity.startActivity(launchIntent);
        }

        activity.finish();
    }

}
