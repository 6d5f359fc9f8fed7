package com.galvimex.andtvanouvelles.base.activities;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.ui.views.LiveRadioButton;
import com.nurun.lcn.R;

/**
 * Base of the main screens: sets the content view from getLayoutResId() and shows the live radio
 * action (LiveRadioButton) in the toolbar unless the screen turns it off.
 */
public abstract class AudioBaseActivity extends BaseActivity {

    private boolean mActivityStarted;
    private LiveRadioButton mAudioAction;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    /**
     * Screens without the live radio action in their toolbar return false.
     */
    protected boolean isShouldShowToolbarAudioAction() {
        return true;
    }

    /**
     * True between onStart and onStop.
     */
    protected boolean isActivityStarted() {
        return mActivityStarted;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityStarted = true;
        if (mAudioAction != null) {
            mAudioAction.registerMediaCallbacks();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityStarted = false;
        if (mAudioAction != null) {
            mAudioAction.unregisterMediaCallbacks();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShouldShowToolbarAudioAction()) {
            // A rebuilt menu gets a new button; the old one stops listening to the media session.
            if (mAudioAction != null) {
                mAudioAction.unregisterMediaCallbacks();
            }
            mAudioAction = new LiveRadioButton(this);
            if (mActivityStarted) {
                mAudioAction.registerMediaCallbacks();
            }
            menu.add(Menu.NONE, R.id.live_radio, Menu.NONE, R.string.live_radio)
                    .setActionView(mAudioAction)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hands the live radio to the screen's media session, when one is attached.
     */
    public void sendPlaylistData() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            AppUtils.INSTANCE.attachMediaController(controller);
        }
    }
}
