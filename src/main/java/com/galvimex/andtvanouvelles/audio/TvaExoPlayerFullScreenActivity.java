package com.galvimex.andtvanouvelles.audio;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nurun.lcn.R;

/**
 * Full-screen page of the shared player. VideoPlayerManager.enterFullScreen starts it; it shows the
 * player that is already playing, and on close hands it back to the feed view with exitFullScreen.
 */
public class TvaExoPlayerFullScreenActivity extends AppCompatActivity implements VideoPlayerManager.FullScreenListener {

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_player);
        playerView = findViewById(R.id.fullScreenPlayerView);
        VideoPlayerManager manager = VideoPlayerManager.INSTANCE;
        manager.setFullScreenListener(this);
        playerView.setPlayer(manager.getPlayer());
        playerView.setUseController(true);
        manager.bindMuteButton(playerView);
        // In full screen the full-screen button closes the page.
        ImageView fullScreenButton = playerView.findViewById(R.id.exo_full_screen);
        fullScreenButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        playerView.setPlayer(null);
        VideoPlayerManager.INSTANCE.exitFullScreen(this);
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        VideoPlayerManager.INSTANCE.updateControlsForState(playbackState, playerView, this);
        if (playbackState == Player.STATE_ENDED) {
            finish();
        }
    }

    @Override
    public void onClosingFullScreenPlayer() {
    }
}
