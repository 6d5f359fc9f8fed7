package com.galvimex.andtvanouvelles.audio.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.galvimex.andtvanouvelles.audio.MusicService
import com.galvimex.andtvanouvelles.audio.music.MusicProvider
import com.galvimex.andtvanouvelles.audio.util.AudioLogger
import com.galvimex.andtvanouvelles.audio.util.MediaIds

/**
 * A class that implements local media playback using [com.google.android.exoplayer2.Player]
 */
class LocalPlayback(context: Context,
        private val musicProvider: MusicProvider?) : Playback {

    companion object {
        private val TAG = AudioLogger.makeLogTag(LocalPlayback::class.java)

        /**
         * Focus states. Only AUDIO_NO_FOCUS_NO_DUCK makes configurePlayerState pause.
         */
        private const val AUDIO_NO_FOCUS_NO_DUCK = 0
        private const val AUDIO_NO_FOCUS_CAN_DUCK = 1
        private const val AUDIO_FOCUSED = 2

        /**
         * While ducking, playback runs at 20% of full volume.
         */
        private const val VOLUME_DUCK = 0.2f
        private const val VOLUME_NORMAL = 1.0f
    }

    /**
     * Holds the application context, so the service's lifetime is not tied to an Activity.
     */
    private var context: Context? = context.applicationContext
    private var playOnResume: Boolean = false
    private var callback: Playback.Callback2? = null
    private var receiverRegistered: Boolean = false

    private var audioFocusState = AUDIO_NO_FOCUS_NO_DUCK
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Once the player has been released, state reports STOPPED instead of NONE.
     */
    private var playerReleased: Boolean = false //Used to set playback state to stopped on player release

    private val playerListener = PlayerListener()

    /**
     * An empty string means nothing is loaded. currentMediaId maps null to "" as well.
     */
    private var playingMediaId: String? = ""

    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //Disconnecting headphones - stop playback
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                AudioLogger.logDebug(TAG, "Headphones disconnected.")
                // isPlaying also counts a pending resume, so a resume that is still waiting gets
                // cancelled too.
                if (isPlaying) {
                    // Sending "Pause" command to MusicService
                    val i = Intent(context, MusicService::class.java)
                    // Plain strings: they have to match what MusicService reads from the intent.
                    i.action = "com.example.android.uamp.ACTION_CMD"
                    i.putExtra("CMD_NAME", "CMD_PAUSE")
                    this@LocalPlayback.context?.startService(i)
                }
            }
        }
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        AudioLogger.logDebug(TAG, "onAudioFocusChange. focusChange=", focusChange)
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> audioFocusState = AUDIO_FOCUSED
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                // We have lost focus but may duck (lower the volume).
                audioFocusState = AUDIO_NO_FOCUS_CAN_DUCK
            // Only a transient loss records playOnResume. After AUDIOFOCUS_LOSS, playback does not
            // restart when focus returns.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Lost focus for a while: remember whether to resume playing afterwards.
                audioFocusState = AUDIO_NO_FOCUS_NO_DUCK
                playOnResume = exoPlayer != null && exoPlayer!!.playWhenReady
            }
            AudioManager.AUDIOFOCUS_LOSS -> audioFocusState = AUDIO_NO_FOCUS_NO_DUCK
        }
        if (exoPlayer != null) {
            // Update the player state based on the change
            configurePlayerState()
        }
    }


    private val audioManager: AudioManager =
            this.context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val wifiLock: WifiManager.WifiLock

    override val state: Int
        get() {
            if (exoPlayer == null) {
                return if (playerReleased) {
                    PlaybackStateCompat.STATE_STOPPED
                } else {
                    PlaybackStateCompat.STATE_NONE
                }
            }
            when (exoPlayer!!.playbackState) {
                Player.STATE_BUFFERING -> return PlaybackStateCompat.STATE_BUFFERING
                // An ended or idle player is reported as PAUSED, not STOPPED.
                Player.STATE_ENDED, Player.STATE_IDLE -> return PlaybackStateCompat.STATE_PAUSED
                Player.STATE_READY -> return if (exoPlayer!!.playWhenReady) {
                    PlaybackStateCompat.STATE_PLAYING
                } else {
                    PlaybackStateCompat.STATE_PAUSED
                }
                else -> return PlaybackStateCompat.STATE_NONE
            }
        }

    override val isConnected: Boolean
        get() = true

    override val isPlaying: Boolean
        get() = playOnResume || exoPlayer?.playWhenReady ?: false

    init {
        //Create the Wifi lock (this does not acquire the lock, this just creates it)
        val wifiManager = this.context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")
    }

    override val currentStreamPosition: Long
        get() = exoPlayer?.currentPosition ?: 0

    override fun setCallback(callback: Playback.Callback2) {
        this.callback = callback
    }

    val currentMediaId: String
        get() = playingMediaId ?: ""

    override fun play(item: MediaSessionCompat.QueueItem) {
        // configurePlayerState reads this flag and sets playWhenReady, then clears it.
        playOnResume = true
        tryToGetAudioFocus()
        registerNoisyReceiver()

        val mediaId = item.description.mediaId
        val mediaHasChanged = !TextUtils.equals(mediaId, currentMediaId)
        if (mediaHasChanged) {
            playingMediaId = mediaId ?: ""
        }

        // The player is prepared again only for a new media id, or after it has been released. The
        // same id with a live player only reapplies focus state.
        if (mediaHasChanged || exoPlayer == null) {
            // Drops the Wifi lock first. It is reference-counted, so this keeps it held at most
            // once after the acquire below.
            releaseResources(false) // release everything except the player

            // Throws if the item has no media id. Spaces are escaped for the URL, e.g. "my
            // song.mp3" becomes "my%20song.mp3".
            val source: String? = musicProvider?.getTrack(MediaIds.checkMediaId(item.description.mediaId!!))?.getString("__SOURCE__")?.replace(" ".toRegex(), "%20") // Escape spaces for URLs

            // Without a track or source, this returns before configurePlayerState, so playback is
            // not started. playingMediaId has already been updated.
            if (source == null) return

            // The player and its listener are created once and reused across tracks until
            // releaseResources(true).
            if (exoPlayer == null) {
                exoPlayer = ExoPlayerFactory.newSimpleInstance(
                        context,
                        DefaultRenderersFactory(context),
                        DefaultTrackSelector(),
                        DefaultLoadControl())

                // Set the ExoPlayer event listener
                exoPlayer!!.addListener(playerListener)
            }

            val audioAttributes = AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build()
            exoPlayer!!.audioAttributes = audioAttributes

            val dataSourceFactory = DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, "uamp"), null)

            val extractorsFactory = DefaultExtractorsFactory()

            val mediaSourceFactory = ExtractorMediaSource.Factory(dataSourceFactory)
            mediaSourceFactory.setExtractorsFactory(extractorsFactory)
            val mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(source))

            // Prepares media to play (happens on background thread) and triggers
            // {@code onPlayerStateChanged} callback when the stream is ready to play.
            exoPlayer!!.prepare(mediaSource)

            // If we are streaming from the internet, we want to hold a
            // Wifi lock, which prevents the Wifi radio from going to
            // sleep while the song is playing.
            wifiLock.acquire()
        }

        configurePlayerState()
    }

    /**
     * Keeps the player and its prepared media, so play() with the same id resumes without
     * preparing again.
     */
    override fun pause() {
        // Pause player.
        exoPlayer?.playWhenReady = false
        // While paused, retain the player instance, but release the Wifi lock.
        releaseResources(false)
        unregisterNoisyReceiver()
    }

    override fun seekTo(position: Long) {
        AudioLogger.logDebug(TAG, "seekTo called with ", position)

        // Does nothing when there is no player.
        exoPlayer?.let {
            registerNoisyReceiver()
            it.seekTo(position)
        }
    }

    override fun setCurrentStreamPosition(pos: Int) {

    }

    override fun stop(releasePlayer: Boolean) {
        // Give up Audio focus
        giveUpAudioFocus()
        unregisterNoisyReceiver()
        // Relax all resources
        releaseResources(true)
    }

    private fun tryToGetAudioFocus() {
        AudioLogger.logDebug(TAG, "tryToGetAudioFocus")
        val result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // A denied request counts as NO_DUCK, so configurePlayerState pauses instead of playing.
        audioFocusState = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AUDIO_FOCUSED
        } else {
            AUDIO_NO_FOCUS_NO_DUCK
        }
    }

    private fun giveUpAudioFocus() {
        AudioLogger.logDebug(TAG, "giveUpAudioFocus")
        // The state changes only when the system accepts the abandon request.
        if (audioManager.abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = AUDIO_NO_FOCUS_NO_DUCK
        }
    }

    /**
     * Reconfigures the player according to audio focus settings and starts/restarts it. This method
     * starts/restarts the ExoPlayer instance respecting the current audio focus state. So if we
     * have focus, it will play normally; if we don't have focus, it will either leave the player
     * paused or set it to a low volume, depending on what is allowed by the current focus settings.
     * This method assumes exoPlayer != null, so if you are calling it, you have to do so from a
     * context where you are sure this is the case.
     */
    private fun configurePlayerState() {
        AudioLogger.logDebug(TAG, "configurePlayerState. mCurrentAudioFocusState=", audioFocusState)
        // playOnResume is kept on this path, so a later AUDIOFOCUS_GAIN resumes playback.
        if (audioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We don't have audio focus and can't duck, so we have to pause
            pause()
        } else {
            registerNoisyReceiver()

            if (audioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                // We're permitted to play, but only if we 'duck', ie: play softly
                exoPlayer!!.volume = VOLUME_DUCK
            } else {
                exoPlayer!!.volume = VOLUME_NORMAL
            }

            // If we were playing when we lost focus, we need to resume playing.
            if (playOnResume) {
                exoPlayer!!.playWhenReady = true
                playOnResume = false
            }
        }
    }

    /**
     * The flag prevents double registration. Unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private fun registerNoisyReceiver() {
        //Handles headphones coming unplugged. cannot be done through a manifest receiver
        if (!receiverRegistered) {
            context?.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        //Handles headphones coming unplugged. cannot be done through a manifest receiver
        if (receiverRegistered) {
            context?.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Releases resources used by the service for playback. This includes the Wifi lock
     * and possibly the player.
     *
     * @param releasePlayer Indicates whether the player should also be released or not
     */
    private fun releaseResources(releasePlayer: Boolean) {
        AudioLogger.logDebug(TAG, "releaseResources. releasePlayer=", releasePlayer)

        // Stops and releases player (if requested and available).
        if (releasePlayer && exoPlayer != null) {
            // Clearing playOnResume together with the player makes isPlaying false and state
            // STOPPED.
            exoPlayer!!.release()
            exoPlayer!!.removeListener(playerListener)
            exoPlayer = null
            playerReleased = true
            playOnResume = false
        }

        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    private inner class PlayerListener : Player.EventListener {

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // ENDED is reported through onCompletion instead of a status change.
                Player.STATE_IDLE, Player.STATE_BUFFERING, Player.STATE_READY ->
                    callback?.onPlaybackStatusChanged(state)
                Player.STATE_ENDED -> // The media player finished playing the current song.
                    callback?.onCompletion()
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onPlayerError(error: ExoPlaybackException) {
            var what: String?
            when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> what = error.sourceException.message
                ExoPlaybackException.TYPE_RENDERER -> what = error.rendererException.message
                ExoPlaybackException.TYPE_UNEXPECTED -> what = error.unexpectedException.message
                else -> what = "Unknown: $error"
            }

            AudioLogger.logError(TAG, "ExoPlayer error: what=$what")
            callback?.onError("ExoPlayer error $what")
        }

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        override fun onSeekProcessed() {}
    }
}
