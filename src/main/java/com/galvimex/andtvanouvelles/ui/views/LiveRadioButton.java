/*
 * Image button that shows play or stop and toggles playback through the media controller attached
 * to the hosting activity. Clicks look up the controller and send play, pause or a hand-off to
 * AppUtils according to the current playback state, while a controller callback updates the icon
 * whenever that state changes. The callback runs only between registerMediaCallbacks and
 * unregisterMediaCallbacks, which must be called in pairs; both look up the controller anew, so
 * the activity must already have one for registration to take effect.
 */
package com.galvimex.andtvanouvelles.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.R;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.repository.ViewHelper;
import com.galvimex.andtvanouvelles.util.ext.ContextExtKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A button that toggles media playback within the application: it starts playback when the
 * player is stopped or paused, and pauses it while playing.
 */
public final class LiveRadioButton extends AppCompatImageView {
    public static final Companion Companion =
            new Companion(null);
    private static final String TAG = "LiveRadioButton";
    /**
     * Kept in one field so unregisterMediaCallbacks removes the same instance that
     * registerMediaCallbacks added.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Intrinsics.checkParameterIsNotNull(state, "state");
            Log.d("LiveRadioButton", "Received playback state change to state " + state.getState());
            LiveRadioButton.this.onPlaybackStateChanged(state);
        }
    };
    private final OnClickListener clickListener;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public LiveRadioButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public LiveRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LiveRadioButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.clickListener = new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity activity = ContextExtKt.findActivity(context);
                if (activity != null) {
                    MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
                    if (controller != null) {
                        // A controller without any playback state is treated as state 0, the same
                        // as STATE_NONE.
                        int state = 0;
                        PlaybackStateCompat playbackState = controller.getPlaybackState();
                        if (playbackState != null) {
                            state = playbackState.getState();
                        }

                        Log.d("LiveRadioButton", "Button pressed, in state " + state);
                        // STATE_NONE means nothing is loaded, so the controller is handed to
                        // AppUtils instead of being told to play.
                        if (state != 0) {
                            if (state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_PAUSED) {
                                LiveRadioButton.this.playMedia(controller);
                            } else if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_CONNECTING) {
                                LiveRadioButton.this.pauseMedia(controller);
                            }
                        } else {
                            AppUtils.INSTANCE.attachMediaController(controller);
                        }
                    }
                }

            }
        };
        this.setOnClickListener(this.clickListener);
        // The background comes from the theme's actionBarItemBackground attribute, and the icon
        // starts as play until a state arrives.
        this.setBackground(ViewHelper.instance.resolveDrawableAttr(context, R.attr.actionBarItemBackground));
        this.setImageResource(com.nurun.lcn.R.drawable.ic_action_play);
    }

    public LiveRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        Log.d("LiveRadioButton", "onPlaybackStateChanged " + playbackState);
        // A null state, which registerMediaCallbacks can pass on from getPlaybackState, keeps the
        // current icon.
        if (playbackState == null) {
            return;
        }
        // Play is shown for paused, stopped and none (0); every other state, buffering and
        // connecting included, shows the stop icon, which the click handler answers with pause.
        boolean showPlay = playbackState.getState() == PlaybackStateCompat.STATE_PAUSED || playbackState.getState() == PlaybackStateCompat.STATE_STOPPED || playbackState.getState() == 0;

        this.setImageResource(showPlay ? com.nurun.lcn.R.drawable.ic_action_play : com.nurun.lcn.R.drawable.ic_action_stop);
    }

    private final void pauseMedia(MediaControllerCompat controller) {
        MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
        // Without transport controls the click has no effect.
        if (transportControls != null) {
            transportControls.pause();
        }

    }

    private final void playMedia(MediaControllerCompat controller) {
        MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
        if (transportControls != null) {
            transportControls.play();
        }

    }

    public final void registerMediaCallbacks() {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        Activity activity = ContextExtKt.findActivity(context);
        if (activity != null) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null) {
                // Syncs the icon with the present state first, since the callback reports only
                // later changes.
                this.onPlaybackStateChanged(controller.getPlaybackState());
                controller.registerCallback(this.callback);
            }
        }
    }

    /**
     * Needs the same activity and controller lookup to succeed as registration did; if the
     * activity no longer has a controller, nothing is removed.
     */
    public final void unregisterMediaCallbacks() {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        Activity activity = ContextExtKt.findActivity(context);
        if (activity != null) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null) {
                controller.unregisterCallback(this.callback);
            }
        }
    }

}
