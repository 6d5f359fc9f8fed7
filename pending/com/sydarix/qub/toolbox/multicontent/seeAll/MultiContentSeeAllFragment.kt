/*
 * Shows a "see all" content list for one slug, as a fragment that fills in the hooks of
 * BaseContentListFragment and hands data work to a Koin-provided MultiContentViewModel.
 * parseArguments copies the navigation arguments into fields, and onViewCreated then uses them to
 * initialize the view model. Paged items reach the adapter through pagingData, while the contents
 * LiveData decides between the default layout and a mosaic grid. The click hooks map each content
 * type to a navigation Direction, and several of them attach analytics built from the content
 * tracking source and the optional sourceId.
 */
package com.sydarix.qub.toolbox.multicontent.seeAll

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.AudioShowDto
import com.sydarix.qub.common.media.dto.ChannelDto
import com.sydarix.qub.common.media.dto.FeedDto
import com.sydarix.qub.common.media.dto.PageDto
import com.sydarix.qub.common.media.dto.StoryDto
import com.sydarix.qub.common.media.dto.TypologyEnum
import com.sydarix.qub.common.media.dto.VideoDto
import com.sydarix.qub.common.media.dto.VideoParentDto
import com.sydarix.qub.common.media.dto.VideoStreamDto
import com.sydarix.qub.toolbox.AudioShowDirections
import com.sydarix.qub.toolbox.ChannelDirections
import com.sydarix.qub.toolbox.FeedDirections
import com.sydarix.qub.toolbox.StoryDirections
import com.sydarix.qub.toolbox.VideoDirections
import com.sydarix.qub.toolbox.VideoParentDirections
import com.sydarix.qub.toolbox.VideoStreamDirections
import com.nurun.lcn.R

import contentlist.BaseContentListFragment
import contentlist.ContentListAdapter

import feed.FeedDirectionResolver

import multicontent.MultiContentViewModel

import navigation.Direction

import org.koin.androidx.viewmodel.ext.android.viewModel

import page.PageDirections

open class MultiContentSeeAllFragment : BaseContentListFragment() {

    /**
     * Resolved lazily by Koin, so it is created on first access; the adapter, paging, loading and
     * refresh paths all go through this one instance.
     */
    val viewModel: MultiContentViewModel by viewModel()

    /**
     * These lateinit fields are set only by parseArguments, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var slug: String
    lateinit var mediaType: String
    lateinit var owner: String
    lateinit var title: String
    /**
     * Stays null when the arguments omit it, and is then passed as-is into every AnalyticsDto.
     */
    private var sourceId: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads slug, mediaType and owner, so parseArguments must already have run with non-null
        // arguments.
        viewModel.initialize(slug = slug, type = mediaType, owner = owner)
    }

    override fun parseArguments() {
        // With null arguments nothing is assigned, and the lateinit fields stay uninitialized.
        arguments?.let {
            slug = MultiContentSeeAllFragmentArgs.fromBundle(it).slug
            title = MultiContentSeeAllFragmentArgs.fromBundle(it).title
            sourceId = MultiContentSeeAllFragmentArgs.fromBundle(it).sourceId
            owner = MultiContentSeeAllFragmentArgs.fromBundle(it).owner
            mediaType = MultiContentSeeAllFragmentArgs.fromBundle(it).mediaType
        }
    }

    override fun createAdapter(): ContentListAdapter {
        // Passes the view model's playbackState so list rows reflect playback from the same view
        // model that supplies the data.
        return ContentListAdapter(
            context,
            contentClickListener,
            playerController,
            viewModel.playbackState,
            favoriteManager,
            downloadManager,
            viewLifecycleOwner,
            imageLoader
        )
    }

    override fun provideViewModel(): MultiContentViewModel = viewModel

    override fun fetchContent(shouldRefreshData: Boolean, isPaginEnabled: Boolean) {
        // Only slug is sent here; mediaType and owner reach the view model once, through
        // initialize.
        viewModel.fetchContent(slug, shouldRefreshData, isPaginEnabled)
    }

    override fun observePaging() {
        // Collection starts once the view lifecycle is at least CREATED, and each emitted
        // PagingData replaces what the adapter shows.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.pagingData
                .collect {
                    contentAdapter
                        .submitData(lifecycle, it)
                }
        }
    }

    override fun setupObservers() {
        super.setupObservers()
        observeContent()
        // messageTextView is visible only while loading is true, and the null-safe call skips it
        // when the view is absent.
        viewModel.isLoading
            .observe(viewLifecycleOwner) { isLoading ->
                messageTextView?.visibility =
                    if (isLoading) View.VISIBLE
                    else View.GONE
            }
    }

    private fun observeContent() {
        viewModel.contents
            .observe(viewLifecycleOwner) { contents ->
                val allPosterAndFeed = contents.all { it.typology == TypologyEnum.POSTER || it.typology == TypologyEnum.FEED }

                // Only posters and feeds are shown as a mosaic grid
                if (allPosterAndFeed) {
                    // Loading is cleared only in the grid case; mixed content leaves it to other
                    // code.
                    setLoading(false)
                    // The span count comes from resources, falling back to 2 columns when context
                    // is null.
                    recyclerView?.layoutManager = GridLayoutManager(
                        context,
                        context?.resources?.getInteger(R.integer.mosaicGridLayoutSpanCount) ?: 2
                    )
                }
            }
    }

    override fun setupToolbar() {
        setToolbarTitle(title)
    }

    override fun refreshContent(
        shouldRefreshData: Boolean,
        shouldPersistData: Boolean,
    )= viewModel.refresh(shouldRefreshData, shouldPersistData)

    /**
     * Audio shows, feeds, videos, video parents and video streams carry analytics, while channels,
     * stories and pages are built without it.
     */
    override fun audioShowDirection(audioShow: AudioShowDto): Direction =
        AudioShowDirections.toAudioShow(audioShow.slug, audioShow.label, createAnalytics())

    override fun channelDirection(channelDto: ChannelDto): Direction? =
        ChannelDirections.toChannel(channelDto.slug)

    override fun feedDirection(feedDto: FeedDto): Direction? =
        FeedDirectionResolver.resolve(feedDto.slug) {
            FeedDirections.toFeed(
                analytics = createAnalytics(),
                slug = it,
                label = feedDto.title,
            )
        }

    override fun storyDirection(storyDto: StoryDto): Direction?  =
        StoryDirections.toStory(storyDto.slug)

    override fun videoDirection(videoDto: VideoDto): Direction?  =
        VideoDirections.toVideo(
            slug = videoDto.slug,
            label = videoDto.title,
            analyticsDto = createAnalytics(),
            containerSlug = videoDto.containerSlug
        )

    override fun pageDirection(pageDto: PageDto): Direction?  =
        PageDirections.toPage(
            id = pageDto.slug,
            title = pageDto.title
        )

    override fun videoParentDirection(videoParentDto: VideoParentDto): Direction?  =
        VideoParentDirections.toVideoParent(
            slug = videoParentDto.slug,
            label = videoParentDto.title,
            analyticsDto = createAnalytics()
        )

    override fun videoStreamDirection(videoStreamDto: VideoStreamDto): Direction? =
        VideoStreamDirections.toVideoStream(
            slug = videoStreamDto.slug,
            analyticsDto = createAnalytics()
        )

    /**
     * Builds a new AnalyticsDto on each call from the tracking source value and the optional
     * sourceId.
     */
    private fun createAnalytics(): AnalyticsDto =
        AnalyticsDto(trackingSource.value, sourceId)

    companion object {
        private val trackingSource = TrackingSourceType.SOURCE_TYPE_CONTENT
    }


}
