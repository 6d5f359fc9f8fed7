/*
 * Shows a full-screen player for a media item and drives a shared PlayerController from its
 * controls. In onCreate it passes the navigation arguments' type to the controller and may start
 * playback. onViewCreated wires each button to a controller command. It also subscribes to the
 * controller's LiveData through viewLifecycleOwner, so the views follow playback state, and each
 * content emission rebinds the control groups, cast, menu, library and download buttons. The
 * binding lives from onCreateView to onDestroyView, while the controller is released only in
 * onDestroy. The player closes through actionClosePlayer, from the close button, a close event, or
 * the check in onResume.
 */
package com.sydarix.qub.toolbox.music.player

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import access.AccessDialog
import base.BaseFragment
import cast.UnauthorizedListener
import databinding.FullscreenPlayerBinding
import dialog.PlayerDialogHelper
import download.DownloadHelper
import extensions.resizeImageUrl
import extensions.updateMargins
import library.LibraryHelper
import navargs.FullscreenPlayerViewModel
import player.PlayerController

import com.sydarix.qub.common.media.dto.TypologyEnum
import com.sydarix.qub.common.media.dto.library.ContentDto
import com.sydarix.qub.toolbox.ImageLoader
import com.sydarix.qub.toolbox.NavGraphDirections
import com.sydarix.qub.toolbox.bindPlayerEvents
import com.sydarix.qub.toolbox.toPlaceholder

import org.koin.android.ext.android.inject

import com.nurun.lcn.R

class FullscreenPlayerFragment : BaseFragment() {
    /**
     * Navigation arguments read through navArgs(); they give the content type, the content to play
     * and the canPlay/canAccess flags used below.
     */
    private val viewModel: FullscreenPlayerViewModel by navArgs()
    private val playerViewModel: PlayerController by inject()
    private val dialogHelper: PlayerDialogHelper by inject()

    /**
     * Non-null only between onCreateView and onDestroyView; every access uses ?. so a call made
     * without a view does nothing.
     */
    private var binding: FullscreenPlayerBinding? = null

    /**
     * Runs once per fragment instance, so returning from the queue (which recreates only the view)
     * does not restart playback. The type is set before play() so the controller already knows it
     * when playback starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateContentType()
        playIfRequested()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fullscreen_player_fragment, container, false)
        binding = FullscreenPlayerBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // This runs on every view destruction, including when navigating to the queue. The
        // controller is kept while the fragment itself stays on the back stack.
        binding = null
        super.onDestroyView()
    }

    /**
     * Paired with onDestroy rather than onDestroyView so that navigating to the queue keeps
     * playback alive.
     */
    override fun onDestroy() {
        playerViewModel.release()
        super.onDestroy()
    }

    override fun onResume() {
        // Closes when nothing is playing and canAccess() is false, so a resumed screen with no
        // playback and no pending access check does not stay open.
        if (!playerViewModel.isPlaying() && !viewModel.canAccess()) {
            closePlayer()
        }
        super.onResume()
    }

    /**
     * Every observer below uses viewLifecycleOwner, which exists only after onCreateView. LiveData
     * delivers values once that lifecycle is started, so observer callbacks run after all these
     * synchronous setup calls, including observeAccessDialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeContent()
        observeState()
        setupCloseButton()
        setupPlayPauseButton()
        setupNextButtons()
        setupPreviousButtons()
        setupRewindButton()
        setupForwardButton()
        setupSeekBar()
        setupRepeatButton()
        setupShuffleButton()
        setupNextTrackView()
        setupTrackSample()
        observeClosePlayer()
        observeAccessDialog()
    }

    private fun updateContentType() {
        playerViewModel.setContentType(viewModel.type)
    }

    private fun playIfRequested() {
        if (viewModel.canPlay()) {
            playerViewModel.play(viewModel.content)
            playerViewModel.start()
        }
    }

    private fun closePlayer() {
        findNavController().navigate(FullscreenPlayerFragmentDirections.actionClosePlayer())
    }

    private fun setupCloseButton() {
        binding?.fullscreenPlayerCloseImageButton?.setOnClickListener {
            closePlayer()
        }
    }

    private fun setupPlayPauseButton() {
        binding?.fullscreenPlayerPlayPauseImageButton?.setOnClickListener {
            playerViewModel.togglePlayPause()
        }
    }

    private fun setupNextButtons() {
        // One listener is shared by the music and radio next buttons. A null enabled value counts
        // as disabled, so no skip happens before the first emission.
        val onSkipNextClick = View.OnClickListener { _ ->
            // Skipping is only allowed while the next buttons are enabled
            if (playerViewModel.getEnabledLiveData().value == true) {
                playerViewModel.nextTrack()
            }
        }
        binding?.fullscreenNextImageButton?.setOnClickListener(onSkipNextClick)
        binding?.fullscreenRadioNextButton?.setOnClickListener(onSkipNextClick)
    }

    private fun setupPreviousButtons() {
        val onSkipBackClick = View.OnClickListener { _ ->
            playerViewModel.skipBack()
        }
        binding?.fullscreenPlayerPreviousImageButton?.setOnClickListener(onSkipBackClick)
        binding?.fullscreenPlayerRadioPreviousButton?.setOnClickListener(onSkipBackClick)
    }

    private fun setupRewindButton() {
        binding?.fullscreenPlayerRewindButton?.setOnClickListener {
            playerViewModel.rewind()
        }
    }

    private fun setupForwardButton() {
        binding?.fullscreenForwardButton?.setOnClickListener {
            playerViewModel.fastForward()
        }
    }

    private fun setupSeekBar() {
        // Seeds the bar with the current progress so it does not show zero until the progress
        // observer first fires.
        playerViewModel.getProgressLiveData().value?.let { progress ->
            binding?.fullscreenPlayerProgressSeekBar?.progress = progress
        }
        binding?.fullscreenPlayerProgressSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // NOOP
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // NOOP
            }

            // Seeking happens only when the finger is lifted, so a drag issues one seekTo with the
            // final position instead of one per change. A null seekBar passes null.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playerViewModel.seekTo(seekBar?.progress)
            }
        })
    }

    private fun setupRepeatButton() {
        binding?.fullscreenRepeatImageButton?.setOnClickListener {
            playerViewModel.toggleRepeat()
        }
    }

    private fun setupShuffleButton() {
        binding?.fullscreenPlayerShuffleImageButton?.setOnClickListener {
            playerViewModel.toggleShuffle()
        }
    }

    private fun setupNextTrackView() {
        binding?.fullscreenNextTrackView?.setOnClickListener {
            findNavController().navigate(NavGraphDirections.actionGlobalQueue())
        }
    }

    /**
     * Evaluated once per view creation and not on later content emissions. When the sample label
     * shows, the title's right margin is 0 because the label sits beside it; otherwise it gets the
     * spacing dimension, truncated from pixels to Int.
     */
    private fun setupTrackSample() {
        if (playerViewModel.isSample()) {
            binding?.fullscreenPlayerTrackSampleTextView?.visibility = View.VISIBLE
            binding?.fullscreenPlayerTrackNameTextView?.updateMargins(right = 0)
        } else {
            binding?.fullscreenPlayerTrackSampleTextView?.visibility = View.GONE
            binding?.fullscreenPlayerTrackNameTextView?.let { trackName ->
                val spacing = context?.resources?.getDimension(R.dimen.spacing)?.toInt()
                trackName.updateMargins(right = spacing)
            }
        }
    }

    private fun updateControlsForType() {
        // Only AUDIO gets the audio layout; every other type falls through to the radio/video
        // layout. The music control group is hidden in both paths.
        if (playerViewModel.getType() == TypologyEnum.AUDIO) {
            showAudioControls()
        } else {
            showVideoControls()
        }
    }

    private fun showVideoControls() {
        binding?.apply {
            // Show radio controls
            fullscreenPlayerRadioControlGroup.visibility = View.VISIBLE

            // Hide music player specific controls
            fullscreenPlayerMusicControlGroup.visibility = View.GONE
            fullscreenPlayerAudioControlGroup.visibility = View.GONE
            fullscreenPlayerInfoControlGroup.visibility = View.GONE

            // Update play/pause button appearance
            fullscreenPlayerPlayPauseImageButton.setImageResource(R.drawable.play_stop_btn)
        }
    }

    private fun showAudioControls() {
        binding?.apply {
            // Show music player specific controls
            fullscreenPlayerAudioControlGroup.visibility = View.VISIBLE
            fullscreenPlayerInfoControlGroup.visibility = View.VISIBLE

            // Hide other controls
            fullscreenPlayerMusicControlGroup.visibility = View.GONE
            fullscreenPlayerRadioControlGroup.visibility = View.GONE

            // Update play/pause button appearance
            fullscreenPlayerPlayPauseImageButton.setImageResource(R.drawable.play_pause_btn)
        }
    }

    /**
     * Called on every content emission, so all of these rebind each time. With null content the
     * menu button is hidden, while the library and download buttons keep whatever they were last
     * bound to.
     */
    private fun bindContent(content: ContentDto?) {
        updateControlsForType()
        setupCastButton()
        bindSaveButton(content)
        updateLibraryVisibility()
        bindLibraryButton(content)
        bindDownloadButton(content)
    }

    private fun setupCastButton() {
        binding?.fullscreenPlayerMediaRouteButton?.setUnauthorizedListener(object : UnauthorizedListener {
            // canCast() is queried each time the listener is asked, not captured once, so a change
            // in cast permission applies without rebinding.
            override fun isUnauthorized(): Boolean = !playerViewModel.canCast()

            override fun onUnauthorized() {
                dialogHelper.show(R.drawable.ic_cast, R.string.guest_restriction_cast_message, parentFragmentManager)
            }
        })
        // The first colour is for the not-connected state and the second for the connected state;
        // the controller applies both to the button.
        binding?.fullscreenPlayerMediaRouteButton?.let { castButton ->
            playerViewModel.setupCastButton(
                castButton,
                ContextCompat.getColor(requireContext(), R.color.cast_not_connected_button_color),
                ContextCompat.getColor(requireContext(), R.color.cast_connected_button_color)
            )
        }
    }

    private fun bindSaveButton(content: ContentDto?) {
        // The menu needs both save permission and a non-null item. The click lambda captures this
        // emission's content, and the next emission replaces the listener.
        if (playerViewModel.canSave() && content != null) {
            binding?.fullscreenPlayerMenuImageButton?.visibility = View.VISIBLE
            binding?.fullscreenPlayerMenuImageButton?.setOnClickListener {
                showBottomSheet(createContentMenu(content))
            }
        } else {
            binding?.fullscreenPlayerMenuImageButton?.visibility = View.GONE
        }
    }

    private fun updateLibraryVisibility() {
        binding?.quickAddRemoveToLibraryButton?.visibility =
            if (playerViewModel.isLibraryEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Bound whenever content is non-null, even if updateLibraryVisibility has hidden the button.
     */
    private fun bindLibraryButton(content: ContentDto?) {
        if (content != null) {
            binding?.quickAddRemoveToLibraryButton?.bind(
                LibraryHelper(content, viewLifecycleOwner, parentFragmentManager)
            )
        }
    }

    private fun bindDownloadButton(content: ContentDto?) {
        // Only the binding is conditional here; this method never changes the download button's
        // visibility.
        if (playerViewModel.isLibraryEnabled() && content != null) {
            val downloadHelper = DownloadHelper(content, context, parentFragmentManager)
            binding?.quickDownloadButton?.bind(downloadHelper, viewLifecycleOwner)
        }
    }

    private fun observeContent() {
        // The cast maps any value that is not a ContentDto to null, which sends bindContent down
        // its null path.
        playerViewModel.getContentLiveData().observe(viewLifecycleOwner) { content ->
            bindContent(content as? ContentDto)
        }
    }

    private fun observeState() {
        observeTrackInfo()
        observeSelected()
        observeEnabled()
        observeIsLoading()
        observeEnablement()
        observeRepeatMode()
        observeIsShuffled()
        observePlaybackProgress()
        observeNextTrack()
    }

    private fun observeTrackInfo() {
        observeDuration()
        observeArtwork()
        observeAlbum()
        observeArtist()
        observeTrackName()
        // Receives both the fragment and the controller, so it can register further player event
        // handling beyond the observers listed here.
        bindPlayerEvents(this, playerViewModel)
    }

    private fun observePlaybackProgress() {
        observeProgress()
        observeElapsedTime()
    }

    private fun observeEnablement() {
        playerViewModel.getEnabledLiveData().observe(viewLifecycleOwner) { isEnabled ->
            val alpha = if (isEnabled) 1.0f else 0.7f
            binding?.fullscreenNextImageButton?.alpha = alpha
            binding?.fullscreenRadioNextButton?.alpha = alpha
        }
    }

    private fun observeTrackName() {
        // Writes to both the music title and the live-radio title, so whichever control group is
        // visible shows the current name.
        playerViewModel.getTrackNameLiveData().observe(viewLifecycleOwner) { trackName ->
            binding?.fullscreenPlayerTrackNameTextView?.text = trackName
            binding?.fullscreenPlayerLiveRadioTextView?.text = trackName
        }
    }

    private fun observeArtwork() {
        // The placeholder comes from the controller's artwork type, and 1080 is passed to
        // resizeImageUrl. A destroyed view passes a null target.
        playerViewModel.getArtworkLiveData().observe(viewLifecycleOwner) { artwork ->
            ImageLoader.load(
                binding?.fullscreenPlayerArtworkImageView,
                playerViewModel.getArtworkType().toPlaceholder(),
                resizeImageUrl(artwork, 1080)
            )
        }
    }

    private fun observeArtist() {
        playerViewModel.getArtistLiveData().observe(viewLifecycleOwner) { artist ->
            binding?.fullscreenPlayerArtistNameTextView?.text = artist
            binding?.fullscreenPlayerLiveRadioSubtitleTextView?.text = artist
        }
    }

    private fun observeAlbum() {
        // The album line collapses when the value is null or empty, so "" and null both hide it.
        playerViewModel.getAlbumLiveData().observe(viewLifecycleOwner) { album ->
            binding?.fullscreenPlayerAlbumNameTextView?.text = album
            binding?.fullscreenPlayerAlbumNameTextView?.visibility =
                if (album.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun observeDuration() {
        playerViewModel.getDurationLiveData().observe(viewLifecycleOwner) { duration ->
            binding?.fullscreenPlayerDurationTextView?.text = duration
        }
    }

    private fun observeSelected() {
        playerViewModel.getSelectedLiveData().observe(viewLifecycleOwner) { isSelected ->
            binding?.fullscreenPlayerPlayPauseImageButton?.isSelected = isSelected
        }
    }

    private fun observeEnabled() {
        // The LiveData carries a disabled flag, so it is inverted before being applied as
        // isEnabled.
        playerViewModel.getPlayDisabledLiveData().observe(viewLifecycleOwner) { isDisabled ->
            binding?.fullscreenPlayerPlayPauseImageButton?.isEnabled = !isDisabled
        }
    }

    /**
     * Runs only when canAccess() is true. The radio/video layout is shown and play is disabled
     * before checkAccess() is called, so the user cannot start playback while access is
     * unresolved. Later emissions of the type or play-disabled state can still change both.
     */
    private fun observeAccessDialog() {
        if (viewModel.canAccess()) {
            showVideoControls()
            binding?.fullscreenPlayerPlayPauseImageButton?.isEnabled = false

            playerViewModel.checkAccess()
            playerViewModel.getAccessLiveData().observe(viewLifecycleOwner) { event ->
                event.get()?.let { accessResponseDto ->
                    AccessDialog.show(activity, accessResponseDto) {
                        playerViewModel.retryPlayback()
                    }
                }
            }
        }
    }

    private fun observeIsLoading() {
        playerViewModel.getLoadingLiveData().observe(viewLifecycleOwner) { isLoading ->
            binding?.fullscreenPlayerLoadingProgressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun observeElapsedTime() {
        playerViewModel.getElapsedTimeLiveData().observe(viewLifecycleOwner) { elapsedTime ->
            binding?.fullscreenPlayerProgressTextView?.text = elapsedTime
        }
    }

    private fun observeRepeatMode() {
        // With no activity, no observer is registered and the icon keeps its layout default for
        // this view.
        val activity = activity ?: return
        playerViewModel.getRepeatModeLiveData().observe(viewLifecycleOwner) { repeatMode ->
            // 0: loop highlighted, 1: loop dimmed, 2: single-track loop
            when (repeatMode) {
                0 -> setRepeatAllIcon(activity)
                1 -> setRepeatOffIcon(activity)
                2 -> setRepeatOneIcon(activity)
            }
        }
    }

    private fun setRepeatOffIcon(context: Context) {
        binding?.fullscreenRepeatImageButton?.setImageResource(R.drawable.ic_loop)
        // SRC_IN replaces the icon's colour with the tint while keeping its shape.
        binding?.fullscreenRepeatImageButton?.setColorFilter(
            ContextCompat.getColor(context, R.color.unselectedPlayerButton),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun setRepeatAllIcon(context: Context) {
        binding?.fullscreenRepeatImageButton?.setImageResource(R.drawable.ic_loop)
        binding?.fullscreenRepeatImageButton?.setColorFilter(
            ContextCompat.getColor(context, R.color.selectedPlayerButton),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun setRepeatOneIcon(context: Context) {
        binding?.fullscreenRepeatImageButton?.setImageResource(R.drawable.ic_loop_one)
        binding?.fullscreenRepeatImageButton?.setColorFilter(
            ContextCompat.getColor(context, R.color.unselectedPlayerButton),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun observeProgress() {
        playerViewModel.getProgressLiveData().observe(viewLifecycleOwner) { progress ->
            binding?.fullscreenPlayerProgressSeekBar?.progress = progress
        }
    }

    private fun observeClosePlayer() {
        playerViewModel.getClosePlayerLiveData().observe(viewLifecycleOwner) { event ->
            if (event.get() == true) {
                closePlayer()
            }
        }
    }

    private fun observeNextTrack() {
        playerViewModel.getNextTrackLiveData().observe(viewLifecycleOwner) { track ->
            val title = track?.firstOrNull()
            val artist = track?.getOrNull(1)
            binding?.fullscreenNextTrackTextView?.text = if (title != null && artist != null) {
                getString(R.string.fullscreen_player_next_track).format(title, artist)
            } else if (title != null) {
                getString(R.string.fullscreen_player_next_track_without_artist).format(title)
            } else {
                ""
            }
        }
    }

    private fun observeIsShuffled() {
        // Same guard as observeRepeatMode: no activity means no shuffle observer for this view.
        // The colour resolved on each emission follows the selected/unselected pair used for
        // repeat.
        val activity = activity ?: return
        playerViewModel.getShuffleLiveData().observe(viewLifecycleOwner) { isShuffle ->
            binding?.fullscreenPlayerShuffleImageButton?.setColorFilter(
                ContextCompat.getColor(activity, if (isShuffle) R.color.selectedPlayerButton else R.color.unselectedPlayerButton),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
}
