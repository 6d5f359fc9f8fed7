/*
 * Click handler for the player's fullscreen button that asks the shared VideoPlayerManager to open
 * the fullscreen activity from the stored activity.
 */
package com.galvimex.andtvanouvelles.audio;

import android.app.Activity;
import android.view.View;

final class FullScreenClickListener implements View.OnClickListener {
    private final Activity activity;

    @Override
    public final void onClick(View view) {
        VideoPlayerManager.INSTANCE.enterFullScreen(this.activity);
    }

    FullScreenClickListener(Activity activity) {
        this.activity = activity;
    }
}
