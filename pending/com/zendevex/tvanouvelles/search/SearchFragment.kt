/*
 * Shows search results as up to three sectioned lists: stories, videos and video parents. It does
 * this by overriding hooks of a generic base search fragment. onCreateView checks each required
 * child view in a fixed order and builds the binding, and every overridden view getter reads
 * through that binding. So the getters return null before onCreateView and after onDestroyView. On
 * each response, onSearchResults removes the three tagged sections from one shared adapter,
 * re-adds each with at most three items plus its full count, and then notifies the adapter. Item
 * clicks record the selection in the view model before navigating, and a category click carries
 * the current query along.
 */
package com.zendevex.tvanouvelles.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nurun.lcn.R
import com.sydarix.qub.common.media.SearchTypeItem
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.StoryDto
import com.sydarix.qub.common.media.dto.VideoDto
import com.sydarix.qub.common.media.dto.VideoParentDto
import com.sydarix.qub.common.media.dto.library.ContentDto
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.toolbox.CategoryNavigation
import com.sydarix.qub.toolbox.KeyboardUtils
import com.sydarix.qub.toolbox.StoryNavigation
import com.sydarix.qub.toolbox.VideoNavigation
import com.sydarix.qub.toolbox.VideoParentNavigation
import com.sydarix.qub.toolbox.multicontent.carousel.MultiContentTypeEnum
import searchbinding.FragmentSearchBinding
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import sections.SectionUtils
import clicklisteners.StoryClickListener
import clicklisteners.VideoClickListener
import clicklisteners.VideoParentClickListener
import searchsections.StorySection
import searchsections.VideoParentSection
import searchsections.VideoSection
import commonbinding.ProgressBarLayoutBinding
import commonbinding.SearchActionBarBinding
import basesearch.BaseSearchFragment
import analytics.AnalyticsConfig
import categorylisteners.SearchCategoryListener
import suggestions.SearchSuggestionsConfig
import viewmodels.SearchViewModel

/**
 * The type argument List<ContentDto> is the response type that reaches onSearchResults and the
 * type the viewModel getter casts to.
 */
class SearchFragment : BaseSearchFragment<List<ContentDto>>() {

    /**
     * Kept star-projected and cast in the viewModel getter; nothing is resolved until viewModel is
     * first read.
     */
    private val viewModelLazy: Lazy<SearchViewModel<*>>

    // Lazily resolves the search view model through the fragment's scope
    init {
        val ownerProducer = { t10.a_2.c.a(this, this as? k5.d_2) }
        val scope = q10.a_2.a(this)
        // Neither producer caches ownerProducer's result, so each call to them invokes it again.
        val storeOwnerProducer = { ownerProducer().b() }
        val factoryProducer = {
            val owner = ownerProducer()
            t10.c_2.a(scope, t10.b_2(SearchViewModel::class, null, null, null, owner.b(), owner.a()))
        }
        // createViewModelLazy runs the store and factory lambdas only on first access to the
        // value, not during construction.
        viewModelLazy = createViewModelLazy(
            SearchViewModel::class,
            { storeOwnerProducer().viewModelStore },
            factoryProducer
        )
    }

    /**
     * Non-null only from a successful onCreateView until onDestroyView; every view getter below
     * depends on it.
     */
    private var binding: FragmentSearchBinding? = null
    /**
     * Created on first read, which happens through analyticsConfigOverride.
     */
    private val analyticsConfig: AnalyticsConfig by lazy { AnalyticsConfig.createDefault() }
    /**
     * Built eagerly at construction and passed into both the video and the video-parent navigation
     * directions.
     */
    private val analytics: AnalyticsDto = AnalyticsDto(AnalyticsConfig.create())
    /**
     * Lives as long as the fragment, not the view. Sections are added and removed by tag name, the
     * adapter is attached in setupRecyclerView and it is detached in onDestroyView.
     */
    private val sectionAdapter = SectionedRecyclerViewAdapter()
    /**
     * Built once, on first read through searchSuggestionsOverride, for the search-suggestions
     * content type and this family.
     */
    private val searchSuggestionsConfig: SearchSuggestionsConfig by lazy {
        SearchSuggestionsConfig.create(
            MultiContentTypeEnum.SEARCH_SUGGESTIONS.value,
            FamilyTypeEnum.TVANOUVELLES
        )
    }
    /**
     * Because of type erasure the cast is unchecked at runtime, so a mismatch would only surface
     * where a list element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override val viewModel: SearchViewModel<List<ContentDto>>
        get() = viewModelLazy.value as SearchViewModel<List<ContentDto>>
    /**
     * Reads the binding's emptyFocusView EditText. That is a different object from the
     * emptyFocusView property below, which returns the historic frame layout.
     */
    override val searchInput: EditText?
        get() = binding?.emptyFocusView
    override val searchView: SearchView?
        get() = binding?.searchView
    /**
     * The root is the LinearLayout that onCreateView wraps in ProgressBarLayoutBinding.
     */
    override val progressBarLayout: LinearLayout?
        get() = binding?.searchProgressBarLayout?.root
    override val resultsRecyclerView: RecyclerView?
        get() = binding?.searchResultRecyclerView
    override val emptyFocusView: FrameLayout?
        get() = binding?.historicFragmentFrameLayout
    override val placeholderGroup: Group?
        get() = binding?.searchPlaceHolderGroup
    override val placeholderTitle: TextView?
        get() = binding?.searchPlaceHolderTitleTextView
    override val placeholderMessage: TextView?
        get() = binding?.searchPlaceHolderMsgTextView
    override val placeholderImage: ImageView?
        get() = binding?.searchPlaceholderImageView
    override val searchSuggestionsOverride: SearchSuggestionsConfig?
        get() = searchSuggestionsConfig
    override val analyticsConfigOverride: AnalyticsConfig
        get() = analyticsConfig

    /**
     * Keeps the base observation by calling super first. It then hides the result list while
     * isLoading is true and shows it otherwise. Observing with viewLifecycleOwner stops the
     * updates when the view is destroyed.
     */
    override fun observeLoadingState() {
        super.observeLoadingState()
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                resultsRecyclerView?.visibility = View.GONE
            } else {
                resultsRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Focus is requested before the keyboard is shown, so the keyboard opens on the search view.
     */
    override fun focusSearchView() {
        searchView?.requestFocus()
        KeyboardUtils.showKeyboard(this)
    }

    /**
     * Works on the binding's result list. It gets a fixed size, a vertical LinearLayoutManager and
     * the shared sectionAdapter, so sections added later appear there.
     */
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        resultsRecyclerView?.setHasFixedSize(true)
        resultsRecyclerView?.layoutManager = LinearLayoutManager(context)
        resultsRecyclerView?.adapter = sectionAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        // Id of the required child view looked up last, reported if it is missing
        var missingId = R.id.actionBarBottomBorder
        // Children are checked one at a time, and each check runs only if every earlier one
        // passed. missingId is advanced before each check. For example, if only searchView is
        // absent, every earlier check passes, missingId ends at R.id.searchView, and the exception
        // names that id.
        if (xw.a_2.V(R.id.actionBarBottomBorder, view) != null) {
            missingId = R.id.emptyFocusView
            val emptyFocusView = xw.a_2.V(R.id.emptyFocusView, view) as EditText?
            if (emptyFocusView != null) {
                missingId = R.id.historicFragmentFrameLayout
                val historicFragmentFrameLayout =
                    xw.a_2.V(R.id.historicFragmentFrameLayout, view) as FrameLayout?
                if (historicFragmentFrameLayout != null) {
                    missingId = R.id.introFragmentFrameLayout
                    // Like actionBarBottomBorder, the background view and the filter list, this
                    // child is only checked for presence and is not passed into the binding.
                    if ((xw.a_2.V(R.id.introFragmentFrameLayout, view) as FrameLayout?) != null) {
                        missingId = R.id.searchActionBar
                        val searchActionBarView = xw.a_2.V(R.id.searchActionBar, view)
                        if (searchActionBarView != null) {
                            // Wrapped in its own binding, which onViewCreated uses for the back
                            // button, the title and the divider.
                            val searchActionBar = SearchActionBarBinding.bind(searchActionBarView)
                            missingId = R.id.searchBackgroundView
                            if (xw.a_2.V(R.id.searchBackgroundView, view) != null) {
                                missingId = R.id.searchFilterRecyclerView
                                if ((xw.a_2.V(R.id.searchFilterRecyclerView, view) as RecyclerView?) != null) {
                                    // The cast runs only after the earlier checks pass. A root of
                                    // another type throws ClassCastException instead of the
                                    // missing-view exception.
                                    val root = view as ConstraintLayout
                                    missingId = R.id.searchPlaceHolderGroup
                                    val searchPlaceHolderGroup =
                                        xw.a_2.V(R.id.searchPlaceHolderGroup, view) as Group?
                                    if (searchPlaceHolderGroup != null) {
                                        missingId = R.id.searchPlaceHolderMsgTextView
                                        val searchPlaceHolderMsgTextView =
                                            xw.a_2.V(R.id.searchPlaceHolderMsgTextView, view) as TextView?
                                        if (searchPlaceHolderMsgTextView != null) {
                                            missingId = R.id.searchPlaceHolderTitleTextView
                                            val searchPlaceHolderTitleTextView =
                                                xw.a_2.V(R.id.searchPlaceHolderTitleTextView, view) as TextView?
                                            if (searchPlaceHolderTitleTextView != null) {
                                                missingId = R.id.searchPlaceholderImageView
                                                val searchPlaceholderImageView =
                                                    xw.a_2.V(R.id.searchPlaceholderImageView, view) as ImageView?
                                                if (searchPlaceholderImageView != null) {
                                                    missingId = R.id.searchProgressBarLayout
                                                    val searchProgressBarView =
                                                        xw.a_2.V(R.id.searchProgressBarLayout, view)
                                                    if (searchProgressBarView != null) {
                                                        // The cast assumes this child is a LinearLayout; any
                                                        // other type throws ClassCastException here.
                                                        val searchProgressBarLayout =
                                                            ProgressBarLayoutBinding(searchProgressBarView as LinearLayout)
                                                        missingId = R.id.searchResultRecyclerView
                                                        val searchResultRecyclerView =
                                                            xw.a_2.V(R.id.searchResultRecyclerView, view) as RecyclerView?
                                                        if (searchResultRecyclerView != null) {
                                                            missingId = R.id.searchView
                                                            val searchView =
                                                                xw.a_2.V(R.id.searchView, view) as SearchView?
                                                            if (searchView != null) {
                                                                // Assigned only when every child was found.
                                                                // Otherwise binding stays null and the method throws
                                                                // below.
                                                                binding = FragmentSearchBinding(
                                                                    root,
                                                                    emptyFocusView,
                                                                    historicFragmentFrameLayout,
                                                                    searchActionBar,
                                                                    searchPlaceHolderGroup,
                                                                    searchPlaceHolderMsgTextView,
                                                                    searchPlaceHolderTitleTextView,
                                                                    searchPlaceholderImageView,
                                                                    searchProgressBarLayout,
                                                                    searchResultRecyclerView,
                                                                    searchView
                                                                )
                                                                return root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check failed. getResourceName turns the last missingId into its
        // package-qualified resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The adapter is detached while the binding still exists, so the long-lived sectionAdapter
     * drops its link to the destroyed RecyclerView. super runs last.
     */
    override fun onDestroyView() {
        binding?.searchResultRecyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Runs after the base setup, so the binding from onCreateView is already in place. The title
     * comes from a string resource and the divider is hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.searchActionBar?.backButton?.setOnClickListener { navigateBack(it) }
        binding?.searchActionBar?.titleTextView?.text = getString(R.string.search)
        binding?.searchActionBar?.divider?.visibility = View.GONE
    }

    /**
     * Elements are split by runtime type, and a ContentDto of any other type is not shown.
     * Example: 5 stories and 2 videos give a story section with 3 items and total 5, and a video
     * section with 2 items and total 2. The video-parent section gets an empty list and total 0;
     * whether an empty section is added is up to SectionUtils.addSection. Sections are added in
     * the order stories, videos, video parents.
     */
    override fun onSearchResults(response: List<ContentDto>) {
        clearSections()

        addStoriesSection(response.filterIsInstance<StoryDto>())
        addVideosSection(response.filterIsInstance<VideoDto>())
        addVideoParentsSection(response.filterIsInstance<VideoParentDto>())

        // A full refresh is used because sections were removed and re-added rather than changed
        // item by item.
        sectionAdapter.notifyDataSetChanged()
    }

    /**
     * take(3) caps the items shown, while stories.size passes the full count. The tag matches the
     * one clearSections removes, so each response replaces this section.
     */
    private fun addStoriesSection(stories: List<StoryDto>) {
        val firstThreeStories = stories.take(3)
        SectionUtils.addSection(
            sectionAdapter,
            firstThreeStories,
            StorySection(
                context,
                firstThreeStories,
                stories.size,
                getString(R.string.story_category_title),
                createSearchCategoryListener(),
                createStoryClickListener(),
                imageLoader,
                tracker
            ),
            SearchTypeItem.STORY.name
        )
    }

    /**
     * Same shape as the story section: at most three videos shown, the full count passed
     * separately, and the VIDEOS tag used for removal.
     */
    private fun addVideosSection(videos: List<VideoDto>) {
        val firstThreeVideos = videos.take(3)
        SectionUtils.addSection(
            sectionAdapter,
            firstThreeVideos,
            VideoSection(
                context,
                firstThreeVideos,
                videos.size,
                getString(R.string.video_category_title),
                createSearchCategoryListener(),
                createVideoClickListener(),
                imageLoader,
                tracker
            ),
            SearchTypeItem.VIDEOS.name
        )
    }

    /**
     * Unlike the other two, this section also receives the SearchTypeItem itself, not only its
     * name as the tag.
     */
    private fun addVideoParentsSection(videoParents: List<VideoParentDto>) {
        val firstThreeVideoParents = videoParents.take(3)
        SectionUtils.addSection(
            sectionAdapter,
            firstThreeVideoParents,
            VideoParentSection(
                context,
                firstThreeVideoParents,
                videoParents.size,
                getString(R.string.video_parent_show_category_title),
                createSearchCategoryListener(),
                createVideoParentClickListener(),
                imageLoader,
                tracker,
                SearchTypeItem.VIDEO_PARENT_SHOW
            ),
            SearchTypeItem.VIDEO_PARENT_SHOW.name
        )
    }

    /**
     * A new listener object is created each time a section is built. All three sections share this
     * behaviour.
     */
    private fun createSearchCategoryListener(): SearchCategoryListener =
        object : SearchCategoryListener {
            override fun onCategoryClick(
                type: String,
                category: String,
                title: String
            ) {
                // The keyboard is hidden before leaving this screen.
                KeyboardUtils.hideKeyboard(this@SearchFragment)
                // A null query is sent as an empty string, so the directions always get a non-null
                // value.
                val directions = CategoryNavigation.create(
                    viewModel.query.value ?: "",
                    category,
                    title
                )
                findNavController().navigate(directions)
            }
        }

    private fun createStoryClickListener(): StoryClickListener =
        object : StoryClickListener {
            // The story is recorded in the view model before navigation, and only its slug is
            // passed on.
            override fun onStoryClick(story: StoryDto) {
                story.slug
                viewModel.select(story)
                val directions = StoryNavigation.toDirections(story.slug)
                findNavController().navigate(directions)
            }
        }

    private fun createVideoClickListener(): VideoClickListener =
        object : VideoClickListener {
            // Passes the slug, the title, the fragment-wide analytics object and the container
            // slug.
            override fun onVideoClick(video: VideoDto) {
                viewModel.select(video)
                val directions = VideoNavigation.toDirections(
                    video.slug,
                    video.title,
                    analytics,
                    video.containerSlug
                )
                findNavController().navigate(directions)
            }
        }

    private fun createVideoParentClickListener(): VideoParentClickListener =
        object : VideoParentClickListener {
            // Same flow as a video click, but without a container slug.
            override fun onVideoParentClick(videoParent: VideoParentDto) {
                viewModel.select(videoParent)
                val directions = VideoParentNavigation.toDirections(
                    videoParent.slug,
                    videoParent.title,
                    analytics
                )
                findNavController().navigate(directions)
            }
        }

    /**
     * Uses the same three tag names as the add methods, so a rebuild replaces the earlier sections
     * instead of adding duplicates. It does not notify the adapter; onSearchResults does that
     * after re-adding.
     */
    private fun clearSections() {
        sectionAdapter.let { adapter ->
            val videosTag = SearchTypeItem.VIDEOS.name
            val videosSection = adapter.a.remove(videosTag)
            adapter.b.remove(videosTag)
            adapter.c.remove(videosSection)

            val storiesTag = SearchTypeItem.STORY.name
            val storiesSection = adapter.a.remove(storiesTag)
            adapter.b.remove(storiesTag)
            adapter.c.remove(storiesSection)

            val videoParentsTag = SearchTypeItem.VIDEO_PARENT_SHOW.name
            val videoParentsSection = adapter.a.remove(videoParentsTag)
            adapter.b.remove(videoParentsTag)
            adapter.c.remove(videoParentsSection)
        }
    }

    /**
     * Delegates to the hosting activity's back handling. When the fragment has no activity,
     * nothing happens.
     */
    private fun navigateBack(view: View) {
        activity?.onBackPressed()
    }
}
