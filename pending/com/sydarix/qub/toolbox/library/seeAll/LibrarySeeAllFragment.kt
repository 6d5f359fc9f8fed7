/*
 * Shows a paged "see all" list of library content for one owner and set of media types, built on
 * the hooks of ContentListFragment. readArguments fills owner, mediaTypes, title and isCached from
 * the navigation bundle, and loadContent later passes them on to the view model. observeState ties
 * the paging controller, the content list and the empty state to the view lifecycle, while
 * observePaging feeds each paging emission into pagingController. On resume the header fragment is
 * created or shown again, and a LibrarySeeAllViewModel is asked to check its filter against
 * mediaTypes. Item clicks become NavDirections, most of which carry one shared library analytics
 * payload.
 */
package com.sydarix.qub.toolbox.library.seeAll

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.AudioShowDto
import com.sydarix.qub.common.media.dto.ContentOwnerEnum
import com.sydarix.qub.common.media.dto.FeedDto
import com.sydarix.qub.common.media.dto.MediaTrackDto
import com.sydarix.qub.common.media.dto.StoryDto
import com.sydarix.qub.common.media.dto.VideoDto
import com.sydarix.qub.common.media.dto.VideoParentDto
import com.sydarix.qub.common.media.dto.library.MediaTypeEnum
import com.sydarix.qub.toolbox.AudioShowDirections
import com.sydarix.qub.toolbox.FeedDirections
import com.sydarix.qub.toolbox.RetryListener
import com.sydarix.qub.toolbox.StoryDirections
import com.sydarix.qub.toolbox.VideoDirections
import com.sydarix.qub.toolbox.VideoParentDirections
import com.nurun.lcn.R
import contentlist.ContentAdapter
import contentlist.ContentListFragment
import kotlinx.coroutines.launch
import libraryviewmodel.LibrarySeeAllViewModel
import navigationhelper.directionsForSlug
import org.koin.androidx.viewmodel.ext.android.viewModel
import seeallheader.SeeAllHeaderFactory
import seeallheader.SeeAllHeaderListener
import viewmodel.ContentListViewModel

open class LibrarySeeAllFragment : ContentListFragment(), RetryListener, SeeAllHeaderListener {

    /**
     * Assigned only in readArguments when arguments exist; reading owner or mediaTypes before that
     * throws UninitializedPropertyAccessException.
     */
    open lateinit var owner: ContentOwnerEnum
    open lateinit var mediaTypes: List<MediaTypeEnum>
    private lateinit var title: String
    /**
     * Passed to the view model in loadContent; it stays false when the fragment has no arguments.
     */
    private var isCached: Boolean = false
    private var isPagingEnabled: Boolean = false

    /**
     * Resolved lazily through Koin as LibrarySeeAllViewModel but typed as the base class, so
     * onResumeContent needs a type check before it can call checkFilter.
     */
    open val viewModel: ContentListViewModel by viewModel<LibrarySeeAllViewModel>()

    /**
     * Built once per fragment and reused by the audio show, feed, video and video parent
     * directions.
     */
    private val analyticsData: AnalyticsDto =
        AnalyticsDto(TRACKING_SOURCE.value)

    /**
     * Uses replace, so any fragment already in seeAllHeaderContainer is swapped out; the container
     * is made visible only when headerContainer is not null.
     */
    private fun addHeaderFragment(fragment: Fragment) {
        headerContainer?.visibility = View.VISIBLE
        childFragmentManager.commit {
            replace(R.id.seeAllHeaderContainer, fragment)
        }
    }

    private fun registerPagingListener() {
        pagingController.addListener(this)
    }

    private fun observeContentList() {
        // Each emission reapplies the grid layout manager and hides the spinner while FEED
        // is requested.
        viewModel.getContentList().observe(viewLifecycleOwner) {
            // Feed content is laid out as a mosaic grid
            if (mediaTypes.contains(MediaTypeEnum.FEED)) {
                setSpinnerVisible(false)
                // With no attached context the resources lookup yields null and the span count
                // falls back to 2.
                recyclerView?.layoutManager =
                    GridLayoutManager(
                        context,
                        context?.resources?.getInteger(R.integer.mosaicGridLayoutSpanCount) ?: 2)
            }
        }
    }

    /**
     * Shows the header fragment already attached to the container instead of creating another.
     */
    private fun replaceHeaderFragment(fragment: Fragment) {
        headerContainer?.visibility = View.VISIBLE
        childFragmentManager.commit {
            show(fragment)
        }
    }

    private fun setupHeaderFragment() {
        val existingFragment = childFragmentManager.findFragmentById(R.id.seeAllHeaderContainer)
        if (existingFragment == null) {
            // createHeader can return null for some mediaTypes, in which case no header is added
            // and the container's visibility is left unchanged.
            SeeAllHeaderFactory.createHeader(mediaTypes, this)?.let { headerFragment ->
                addHeaderFragment(headerFragment)
            }
        } else {
            replaceHeaderFragment(existingFragment)
        }
    }

    override fun readArguments() {
        val arguments: Bundle? = arguments
        if (arguments != null) {
            // fromBundle parses the bundle again for each field read.
            owner = LibrarySeeAllFragmentArgs.fromBundle(arguments).owner
            // Unrecognized media type names fall back to UNKNOWN
            mediaTypes =
                LibrarySeeAllFragmentArgs.fromBundle(arguments).mediaTypes.map {
                    // The catch turns a bad name into null for the elvis below, so the list keeps
                    // the size and order of the argument array.
                    try {
                        MediaTypeEnum.valueOf(it)
                    } catch (ex: IllegalArgumentException) {
                        null
                    }
                        ?: MediaTypeEnum.UNKNOWN
                }
            title = LibrarySeeAllFragmentArgs.fromBundle(arguments).title
            isCached = LibrarySeeAllFragmentArgs.fromBundle(arguments).isCached
        }
    }

    override fun createAdapter(): ContentAdapter =
        ContentAdapter(
            context,
            contentListener,
            mediaController,
            viewModel.getClient(),
            getRecyclerViewConfig(),
            trackingConfig,
            viewLifecycleOwner,
            pagingConfig,
            true
        )

    override fun getEmptyMessageRes(): Int = R.string.empty_library

    override fun getViewModelBase(): ContentListViewModel = viewModel

    override fun isPagingEnabledState(): Boolean = isPagingEnabled

    override fun loadContent(forceRefresh: Boolean, persistData: Boolean) {
        viewModel.loadContent(owner, mediaTypes, forceRefresh, persistData, isCached)
    }

    override fun observePaging() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels collection when the view drops below STARTED and
                // restarts it on return; submitData gets the fragment's own lifecycle.
                viewModel.getPaging().collect { pagingController.submitData(lifecycle, it) }
            }
        }
    }

    override fun observeState() {
        super.observeState()
        // Runs after super.observeState and registers this fragment on pagingController each time
        // observeState runs.
        registerPagingListener()
        observeContentList()
        viewModel.isEmpty().observe(viewLifecycleOwner) { isEmpty: Boolean ->
            setEmptyViewVisible(isEmpty)
        }
    }

    override fun updateTitle() {
        setToolbarTitle(title)
    }

    override fun onResumeContent() {
        super.onResumeContent()
        setupHeaderFragment()
        // Because viewModel is open, a subclass may supply another type, in which case the filter
        // check is skipped.
        viewModel.let { viewModel: ContentListViewModel ->
            if (viewModel is LibrarySeeAllViewModel) {
                viewModel.checkFilter(mediaTypes)
            }
        }
    }

    override fun refreshContent(shouldRefreshData: Boolean, shouldPersistData: Boolean): Boolean =
        viewModel.refreshContent(shouldRefreshData, shouldPersistData)

    override fun getTrackItems(mediaTrack: MediaTrackDto?): List<MediaTrackDto> =
        pagingController.snapshot().items.filterIsInstance(MediaTrackDto::class.java)

    override fun createAudioShowItem(audioShow: AudioShowDto): NavDirections =
        AudioShowDirections.create(audioShow.slug, audioShow.label, analyticsData)

    override fun createFeedItem(feedDto: FeedDto): NavDirections? =
        directionsForSlug(feedDto.slug) { feed ->
            FeedDirections.createList(analyticsData, feed, feedDto.title)
        }

    override fun createStoryItem(storyDto: StoryDto): NavDirections =
        StoryDirections.create(storyDto.slug)

    override fun createVideoItem(videoDto: VideoDto): NavDirections =
        VideoDirections.create(videoDto.slug, videoDto.title, analyticsData, videoDto.containerSlug)

    override fun createVideoParentItem(videoParentDto: VideoParentDto): NavDirections =
        VideoParentDirections.create(videoParentDto.slug, videoParentDto.title, analyticsData)

    override fun setEmptyViewVisible(visible: Boolean) {
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onRetry() {
        // Retry only switches to the view state built by createLoadingState; loadContent is not
        // called here.
        updateViewState(createLoadingState())
    }

    /**
     * Swipe is always disabled for this screen.
     */
    override fun isSwipeEnabled() = false

    companion object {
        /**
         * Supplies the tracking source value stored in analyticsData.
         */
        private val TRACKING_SOURCE: TrackingSourceType = TrackingSourceType.SOURCE_TYPE_LIBRARY
    }
}
