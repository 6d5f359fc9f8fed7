/*
 * Shows a video-on-demand player above a details header and a related-content list, and loads the
 * data through VideoDetailsViewModel using the slug and container slug from the fragment
 * arguments. onCreateView builds the view bindings by hand. onViewCreated then passes the slug to
 * the view model and mounts a Compose next-episode panel, while setupObservers registers the
 * LiveData and playback-event observers that update the title, header, analytics and autoplay.
 * Player callbacks from the base fragment are forwarded to playerController or the view model.
 * Moving to another video rewrites the arguments, replaces the navigation destination and resets
 * the player, and useLastVideo carries state from the ad-click path into takeVideoToPlay.
 */
package com.sydarix.qub.toolbox.video

import actionbar.ActionBarBinding
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sydarix.googlecast.mediaroute.ColorableMediaRouteButton
import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.AspectRatioIdentifier
import com.sydarix.qub.common.media.dto.VideoDto
import com.sydarix.qub.toolbox.multicontent.carousel.MultiContentTypeEnum
import com.sydarix.qub.toolbox.observeWithLifecycle
import com.sydarix.videoplayer.VideoPlayerType
import com.nurun.lcn.R
import databinding.FragmentVideoDetailsBinding
import databinding.LayoutMultiContentBinding
import details.DetailsHeader
import dialog.DescriptionDialogFragment
import extensions.clearHorizontalMargins
import extensions.getFractionValue
import extensions.setHorizontalMargins
import images.ImageResolver
import interactor.DescriptionDialogInteractor
import listeners.VideoDetailsFragmentInterface
import navigation.createPlayerDirections
import navigator.ContentNavigator
import nextepisode.ContentContainer
import nextepisode.ContentState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import player.BaseVideoPlayerFragment
import player.VideoDetailsViewModel
import playerservice.PlayerService

/**
 * Fragment that plays a video and shows its details and related content below the player.
 * @property binding Generated binding class for XML view.
 * @property viewModel ViewModel to get video details and extras.
 */
open class VideoDetailsFragment :
    BaseVideoPlayerFragment(),
    VideoDetailsFragmentInterface {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through safe calls, so
     * accessors return null and UI updates do nothing outside the view's lifetime.
     */
    private var binding: FragmentVideoDetailsBinding? = null
    /**
     * Resolved by Koin under the "PLAYER_SERVICE" qualifier; this class reads only its
     * currentPosition, when saving progress as the view is destroyed.
     */
    val analyticsTracker: PlayerService by inject(named("PLAYER_SERVICE"))
    /**
     * Holds videoDetailsContentMain once onViewCreated runs; until then refreshViewMargins returns
     * early because this is null.
     */
    private var videoContainer: View? = null
    override val playerType = VideoPlayerType.VOD

    override val screenType: String? = MultiContentTypeEnum.VIDEO_DETAILS.value

    override val viewModel: VideoDetailsViewModel by viewModel()

    /**
     * Flag indicating that we want to load the videoLastNavigatedTo in case of a player refresh
     */
    private var useLastVideo = false

    /** Flag indicating if the video should automatically start playing */
    private var autoPlayEnabled = true

    /**
     * Passed to the DescriptionDialogInteractor in createDetailsHeader, so the header's click
     * opens the full player for the current video.
     */
    private val menuClickListener = View.OnClickListener {
        openVideoPlayer()
    }

    override fun getAnalytics(): AnalyticsDto? {
        // Null arguments give null analytics; navigateToVideo substitutes a new AnalyticsDto in
        // that case.
        return arguments?.let { VideoDetailsArgs.fromBundle(it).analytics }
    }

    override fun getDefaultRouteButton(): ColorableMediaRouteButton? {
        // Casting to a nullable type means a null binding yields null instead of throwing.
        return binding?.videoDetailsActionBarLayout?.videoDetailsCastButton as ColorableMediaRouteButton?
    }

    override fun getBackButton(): ImageButton? {
        return binding?.videoDetailsActionBarLayout?.videoDetailsCloseButton as ImageButton?
    }

    override fun getAdBanner(): FrameLayout? {
        return binding?.videoFragmentContainer
    }

    override fun setupObservers() {
        // The base observers are registered first, then this screen's three observers.
        super.setupObservers()
        observeCurrentVideo()
        observePlaybackState()
        // Registered with the fragment itself as lifecycle owner, unlike observeCurrentVideo,
        // which uses viewLifecycleOwner.
        observeVideoChanges()
    }

    override fun createDetailsHeader(): DetailsHeader {
        return DescriptionDialogInteractor(context, menuClickListener)
    }

    /**
     * Open so subclasses can bind the action bar differently; here only the menu button is wired,
     * to the description dialog.
     */
    open fun bindActionButtons() {
        (binding?.videoDetailsActionBarLayout?.videoDetailsMenuImageButton as ImageButton?)
            ?.setOnClickListener {
                showDescriptionDialog()
            }
    }

    /**
     * Play is requested only while autoPlayEnabled holds; the only assignment to it in this class
     * is the false set for a restricted video, so once cleared it stays off for this instance.
     */
    override fun onMediaUrlReady(videoUrl: String?) {
        preparePlayer()
        playerController.load(videoUrl)

        if (autoPlayEnabled) {
            playerController.play()
        }
    }

    /**
     * Runs on every emission of viewModel.video, null included, and reports a view with the
     * analytics from the arguments.
     */
    private val videoObserver = Observer<VideoDto?> {
        viewModel.trackVideoView(getAnalytics())
    }

    private fun observeVideoChanges() {
        viewModel.video.observe(this, videoObserver)
    }

    /**
     * Updates the title and the details header with the current video,
     * or turns autoplay off when the video is restricted.
     */
    private fun observeCurrentVideo() {
        // A restricted video leaves the toolbar title and details header as they were and only
        // disables autoplay.
        viewModel.video.observe(viewLifecycleOwner) { dto ->
            if (!viewModel.isRestricted(dto)) {
                setToolbarTitle(dto?.title)
                bindVideo(dto)
                getDetailsCallback()?.bind(dto)
            } else {
                autoPlayEnabled = false
            }
        }
    }

    private fun observePlaybackState() {
        // Restriction is checked against viewModel.content rather than viewModel.video; events for
        // restricted content are dropped instead of dispatched.
        observeWithLifecycle(viewModel.playbackEvents) { event ->
            if (!viewModel.isRestricted(viewModel.content.value)) {
                dispatchPlaybackEvent(event.action)
            }
        }
    }

    private fun showDescriptionDialog() {
        // A missing title or description becomes an empty string, while director and cast members
        // are passed on as possibly null; the image is resolved at 16:9.
        val title = viewModel.video.value?.title ?: ""
        val imageUrl = ImageResolver.getImageUrl(viewModel.video.value?.images, AspectRatioIdentifier.AR16x9)
        val description = viewModel.video.value?.description ?: ""
        val director = viewModel.video.value?.videoParentDto?.castDetailsDto?.director
        val castMembers = viewModel.video.value?.videoParentDto?.castDetailsDto?.castMembers
        // The dialog is shown on the parent fragment manager under a fixed tag.
        DescriptionDialogFragment.newInstance(title, description, director, castMembers, imageUrl)
            .show(parentFragmentManager, "DescriptionDialogFragment")
    }

    private fun openVideoPlayer() {
        val dto = viewModel.video.value
        // With no video loaded yet the click does nothing.
        if (dto != null) {
            navigateTo(createPlayerDirections(dto))
        }
    }

    /**
     * Binds the action buttons, sets the player margins and shows the next episode content.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding already exists from onCreateView; videoContainer must be assigned before
        // refreshViewMargins, which otherwise skips its work.
        super.onViewCreated(view, savedInstanceState)
        videoContainer = binding?.videoDetailsContentMain
        bindActionButtons()

        refreshViewMargins()
        // Without arguments an empty slug is passed to the view model.
        val videoSlug = getSlugFromArguments()
        viewModel.setVideoSlug(videoSlug)

        binding?.videoDetailsNextEpisodeComposeView?.setContent {
            appTheme.Content {
                // Starts hidden; remember keeps the value across recompositions, and it is set
                // true only by the ad-click and retry callbacks.
                val showState = remember { mutableStateOf(false) }
                val adButtonState = viewModel.isAdPlaying.observeAsState()
                val nextButtonCallback = playerController.nextVideoCountdown
                // Each new next-video emission hides the panel again and resets the countdown to
                // Int.MAX_VALUE; a null video maps to an empty image URL and title.
                val playerContentState = viewModel.nextVideo
                    .map { videoDto ->
                        showState.value = false
                        nextButtonCallback.intValue = Int.MAX_VALUE
                        val imageUrl = videoDto?.images?.let {
                            ImageResolver.getImageUrl(it, AspectRatioIdentifier.AR16x9)
                        } ?: ""
                        val title = videoDto?.title ?: ""
                        ContentState(imageUrl, title)
                    }
                    .observeAsState()

                // Read at composition time; without an adapter the panel scrolls to item 0.
                val scrollToItem = contentAdapter?.selectedPosition ?: 0

                // The ad click shows the panel, marks the previously navigated video for reuse and
                // then calls playVideo, while retry only shows the panel again.
                ContentContainer(
                    playerContentState,
                    nextButtonCallback,
                    scrollToItem,
                    adButtonState,
                    showState,
                    onAdClicked = {
                        showState.value = true
                        // If we were previously playing a video, then reuse that instead
                        useLastVideo = true
                        playVideo()
                    },
                    onTryAgainToLoadContent = {
                        showState.value = true
                    },
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Each required child is looked up with ViewBindings.findChildViewById, and a missing one
        // throws a NullPointerException naming the resource, so an incomplete layout fails here
        // rather than later.
        val rootView = inflater.inflate(R.layout.fragment_video_details, container, false)
        val actionBarLayoutId = R.id.videoDetailsActionBarLayout
        val actionBarLayout = ViewBindings.findChildViewById<View>(rootView, actionBarLayoutId)
            ?: throw missingViewException(rootView, actionBarLayoutId)
        val actionBarBottomBorderId = R.id.actionBarBottomBorder
        // The action bar's children are searched inside actionBarLayout, not the root.
        val actionBarBottomBorder = ViewBindings.findChildViewById<View>(actionBarLayout, actionBarBottomBorderId)
            ?: throw missingViewException(actionBarLayout, actionBarBottomBorderId)
        val videoDetailsCastButtonId = R.id.videoDetailsCastButton
        val videoDetailsCastButton =
            ViewBindings.findChildViewById<ColorableMediaRouteButton>(actionBarLayout, videoDetailsCastButtonId)
                ?: throw missingViewException(actionBarLayout, videoDetailsCastButtonId)
        val videoDetailsCloseButtonId = R.id.videoDetailsCloseButton
        val videoDetailsCloseButton =
            ViewBindings.findChildViewById<ImageButton>(actionBarLayout, videoDetailsCloseButtonId)
                ?: throw missingViewException(actionBarLayout, videoDetailsCloseButtonId)
        val videoDetailsMenuImageButtonId = R.id.videoDetailsMenuImageButton
        val videoDetailsMenuImageButton =
            ViewBindings.findChildViewById<ImageButton>(actionBarLayout, videoDetailsMenuImageButtonId)
                ?: throw missingViewException(actionBarLayout, videoDetailsMenuImageButtonId)
        val actionBarLayoutBinding = ActionBarBinding(
            actionBarLayout as ConstraintLayout,
            actionBarBottomBorder,
            videoDetailsCastButton,
            videoDetailsCloseButton,
            videoDetailsMenuImageButton,
            4,
        )
        val videoDetailsContentMainId = R.id.videoDetailsContentMain
        val videoDetailsContentMain =
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, videoDetailsContentMainId)
                ?: throw missingViewException(rootView, videoDetailsContentMainId)
        val videoDetailsMultiContentId = R.id.videoDetailsMultiContent
        val videoDetailsMultiContent = ViewBindings.findChildViewById<View>(rootView, videoDetailsMultiContentId)
            ?: throw missingViewException(rootView, videoDetailsMultiContentId)
        // The multi-content section is bound through its own generated binding.
        val multiContentBinding = LayoutMultiContentBinding.bind(videoDetailsMultiContent)
        val videoDetailsNextEpisodeComposeViewId = R.id.videoDetailsNextEpisodeComposeView
        val videoDetailsNextEpisodeComposeView =
            ViewBindings.findChildViewById<ComposeView>(rootView, videoDetailsNextEpisodeComposeViewId)
                ?: throw missingViewException(rootView, videoDetailsNextEpisodeComposeViewId)
        val videoDetailsScrollId = R.id.videoDetailsScrollView
        val videoDetailsScroll = ViewBindings.findChildViewById<ScrollView>(rootView, videoDetailsScrollId)
            ?: throw missingViewException(rootView, videoDetailsScrollId)
        val videoFragmentContainerId = R.id.videoFragmentContainer
        val videoFragmentContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, videoFragmentContainerId)
            ?: throw missingViewException(rootView, videoFragmentContainerId)
        // Casting assumes the layout root is a LinearLayout; any other root type throws
        // ClassCastException.
        val rootLayout = rootView as LinearLayout
        this.binding = FragmentVideoDetailsBinding(
            rootLayout,
            actionBarLayoutBinding,
            videoDetailsContentMain,
            multiContentBinding,
            videoDetailsNextEpisodeComposeView,
            videoDetailsScroll,
            videoFragmentContainer,
        )
        return rootLayout
    }

    /**
     * Builds the exception without throwing it; the callers throw. getResourceName itself throws
     * if the id is unknown to the resources.
     */
    private fun missingViewException(view: View, id: Int): NullPointerException {
        val missingId = view.resources.getResourceName(id)
        val message = "Missing required view with ID: $missingId"
        return NullPointerException(message)
    }

    /**
     * updateOrientationMargins reads the activity's current configuration, whereas the margins use
     * newConfig directly.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientationMargins()
        refreshViewMargins(newConfig)
    }

    private fun updateOrientationMargins() {
        // Landscape puts the player in fullscreen, which through the setFullscreen override also
        // hides the action bar and content list.
        val isLandscape =
            activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        setFullscreen(isLandscape)
    }

    /**
     * Autoplay is requested before navigating; when no next video is known only that call runs.
     */
    fun playVideo() {
        setAutoPlay(true)

        val currentVideoDto = viewModel.nextVideo.value
        currentVideoDto?.let {
            navigateToVideo(it)
        }
    }

    /**
     * Reloads this screen with the given [VideoDto].
     * @param videoDto To display info in the details screen.
     */
    open fun navigateToVideo(videoDto: VideoDto) {
        // putAll overwrites the matching keys in the existing arguments bundle, so
        // getSlugFromArguments and fetchData see the new video afterwards.
        arguments?.let {
            it.putAll(
                VideoDetailsArgs(
                    videoDto.slug,
                    videoDto.title,
                    getAnalytics() ?: AnalyticsDto(""),
                    videoDto.containerSlug,
                ).toBundle(),
            )
        }

        // The current destination is replaced with the updated arguments, and the player is reset
        // only after the navigation call.
        replaceDestination(
            destinationId,
            popIncluded = true,
            navArguments,
        )
        resetPlayer()
    }

    open fun getSlugFromArguments(): String {
        // Returns an empty slug when the fragment has no arguments; the container slug below
        // follows the same rule.
        return arguments?.let { VideoDetailsArgs.fromBundle(it).slug } ?: ""
    }

    open fun getContainerSlugFromArguments(): String {
        return arguments?.let { VideoDetailsArgs.fromBundle(it).containerSlug } ?: ""
    }

    override fun fetchData(forceRefresh: Boolean, showLoader: Boolean) {
        // Loads the container by its container slug, not by the video slug given to setVideoSlug.
        viewModel.loadContainer(getContainerSlugFromArguments(), forceRefresh, showLoader)
    }

    /**
     * The navigator shares this screen's player controller and tags navigation with the content
     * tracking source.
     */
    override fun createContentNavigator(): ContentNavigator {
        return ContentNavigator(
            context,
            findNavController(),
            playerController,
            TrackingSourceType.SOURCE_TYPE_CONTENT,
        )
    }

    override fun onPlaybackCompleted() {
        // Uses takeVideoToPlay, which also clears useLastVideo, so completion and stop each
        // consume the flag.
        playerController.onVideoCompleted(takeVideoToPlay())
    }

    override fun onPlaybackStarted() {
        playerController.onPlaybackStarted()
    }

    override fun onAdStarted() {
        viewModel.onAdStarted()
    }

    override fun onAdCompleted() {
        viewModel.onAdCompleted()
    }

    override fun onPlayerClosed() {
        viewModel.onPlayerClosed()
        // The view model is notified before the base class handles closing.
        super.onPlayerClosed()
    }

    override fun getMultiContentHeader(): LinearLayout? {
        // Returns null once the binding is cleared; the recycler view accessor below works the
        // same way.
        return binding?.videoDetailsMultiContent?.multiContentHeader?.root
    }

    override fun getMultiContentRecyclerView(): RecyclerView? {
        return binding?.videoDetailsMultiContent?.multiContentRecyclerView
    }

    override fun onPlaybackStopped(currentPosition: Long?) {
        playerController.saveProgress(takeVideoToPlay(), currentPosition)
    }

    private fun takeVideoToPlay(): VideoDto? {
        // After an ad click sets the flag, the first call returns lastNavigatedVideo and the next
        // returns video.value, because the flag is reset on every call.
        val result = if (useLastVideo) viewModel.lastNavigatedVideo else viewModel.video.value
        useLastVideo = false
        return result
    }

    override fun onNextVideoRequested() {
        playVideo()
    }

    override fun onSeek(newSeekPosition: Long?, oldSeekPosition: Long?) {
        playerController.onSeek(newSeekPosition, oldSeekPosition)
    }

    override fun onDestroyView() {
        // The binding is released first; saveVideoProgress reads only the view model and
        // PlayerService, so it does not depend on the binding.
        binding = null
        saveVideoProgress()
        super.onDestroyView()
    }

    private fun saveVideoProgress() {
        // The position comes from the injected PlayerService rather than from the player
        // controller.
        playerController.saveProgress(viewModel.video.value, analyticsTracker.currentPosition)
    }

    /**
     * Exposes the same flow that observePlaybackState collects, for use by the base class.
     */
    override fun getPlaybackEvents() = viewModel.playbackEvents

    override fun onPlayerModeChanged(inPictureInPictureMode: Boolean) {
        super.onPlayerModeChanged(inPictureInPictureMode)
        // Entering or leaving picture-in-picture recomputes margins, which may now need clearing
        // for fullscreen.
        refreshViewMargins()
    }

    override fun onAdSkipped() {
        // Nothing to do
    }

    override fun onAdClicked() {
        viewModel.onAdClicked()
    }

    /**
     * Sets the horizontal margins of the video container from the screen width,
     * or clears them in fullscreen mode.
     */
    private fun refreshViewMargins(configuration: Configuration? = activity?.resources?.configuration) {
        // A null configuration or container skips the update entirely.
        if (configuration == null) return
        val container = videoContainer ?: return
        // Width in dp times the resource fraction, truncated: for example, 411 dp with a fraction
        // of 0.05 gives 20.55, stored as 20.
        val marginHorizontal = (
            configuration.screenWidthDp *
                requireContext().resources.getFractionValue(R.fraction.VideoDetailMarginPercent)
            ).toInt()
        // Fullscreen clears the margins whatever value was computed.
        if (isInFullscreenMode()) {
            container.clearHorizontalMargins()
        } else {
            container.setHorizontalMargins(marginHorizontal)
        }
    }

    override fun setFullscreen(fullscreen: Boolean) {
        // Controls are hidden or shown before the base class switches the player mode.
        setControlsVisible(!fullscreen)
        super.setFullscreen(fullscreen)
    }

    private fun setControlsVisible(isPlayerVisible: Boolean) {
        // The scroll view is disabled instead of hidden, while the action bar and content list are
        // hidden.
        binding?.videoDetailsActionBarLayout?.root?.isVisible = isPlayerVisible
        binding?.videoDetailsMultiContent?.root?.isVisible = isPlayerVisible
        binding?.videoDetailsScrollView?.isEnabled = isPlayerVisible
    }

    override fun onPlayerError(exception: Exception) {
        // Only the view model is told; the exception is not passed on.
        viewModel.onPlayerError()
    }

    /**
     * Yields null when the header created by the base class is not a DescriptionDialogInteractor,
     * so bind is then skipped.
     */
    private fun getDetailsCallback(): DescriptionDialogInteractor? =
        detailsHeader as? DescriptionDialogInteractor
}
