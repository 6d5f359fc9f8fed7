/*
 * Fills in the view hooks that the base video fragment reads, taking each from the current
 * binding. Each hook is null while no view exists. onViewCreated starts the view model and wires
 * the top action bar. Load, resume and retry calls go to the view model or the base handlers, and
 * tapping content opens the detail screen.
 */
package com.zendevex.tvanouvelles.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.nurun.lcn.R
import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.ContentOwnerEnum
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.toolbox.ContentDetailNavDirections
import com.sydarix.qub.toolbox.refresh.SwipeRefreshView
import fl.FragmentVideoBinding
import fr.AnalyticsTracker
import fr.ContentNavigator
import fu.VideoViewModel
import go.VideoView
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import ph.MenuNavDirections
import ph.SearchNavDirections
import yp.BaseVideoFragment

class VideoFragment : BaseVideoFragment(), VideoView {

    /**
     * Set in onCreateView and cleared in onDestroyView. The getters read it with safe calls, so
     * they return null outside that span.
     */
    private var binding: FragmentVideoBinding? = null
    override val viewModel by inject<VideoViewModel>()
    override val contentContainer: LinearLayout?
        get() = binding?.multiContent?.contentList?.root
    override val recyclerView: RecyclerView?
        get() = binding?.multiContent?.recyclerView
    override val listRecyclerView: RecyclerView?
        get() = binding?.multiContent?.swipeRefresh?.binding?.recyclerView
    override val retryButton: Button?
        get() = binding?.multiContent?.retryButton
    /**
     * If the bar or button is missing, the result is null. A view that is not a Button throws
     * ClassCastException.
     */
    override val actionButton: Button?
        get() = binding?.multiContent?.actionBar?.defaultButton as Button?
    override val actionBarLayout: ConstraintLayout?
        get() = binding?.multiContent?.actionBar?.root
    override var family: FamilyTypeEnum = FamilyTypeEnum.VIDEO
    override val swipeRefreshView: SwipeRefreshView?
        get() = binding?.multiContent?.swipeRefresh
    /**
     * Koin resolves this by qualifier name when the fragment is constructed, unlike the lazy
     * viewModel. It sets the scope of the owner button's search.
     */
    private val contentOwner: ContentOwnerEnum = get(named("TVAN_CONTENT_OWNER_TYPE_NAME"))
    private val onOwnerActionClick = View.OnClickListener {
        findNavController().navigate(
            SearchNavDirections.toSearch(contentOwner)
        )
    }
    private val onDefaultActionClick = View.OnClickListener {
        findNavController().navigate(
            MenuNavDirections.toMenu()
        )
    }

    override fun createAnalyticsTracker(): AnalyticsTracker =
        ContentNavigator(
            context,
            findNavController(),
            getSplitManager(),
            TrackingSourceType.SOURCE_TYPE_CONTENT,
            getTrackingData()
        )

    /**
     * The destination takes slug, title, owner, media type and parentAlias in that order.
     * contentAlias is not one of its arguments.
     */
    override fun openContentDetail(
        contentAlias: String,
        parentAlias: String,
        slug: String,
        title: String,
        owner: String,
        mediaType: String
    ) {
        findNavController().navigate(
            ContentDetailNavDirections.toContentDetail(slug, title, owner, mediaType, parentAlias)
        )
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        handleResume()
    }

    override fun onRetry() {
        handleRetry()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        FragmentVideoBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    /**
     * Releases the binding before the base teardown so that no reference to the destroyed view
     * remains.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base onViewCreated, so the getters backed by the binding already resolve
        // when the view model is notified.
        viewModel.onViewCreated()
        bindActionBar()
    }

    override fun loadContent(isReload: Boolean, withLoader: Boolean) {
        viewModel.loadContent(isReload, withLoader)
    }

    /**
     * When the binding is null, every safe call stops and nothing is bound. Otherwise it sets the
     * title, sends the owner button to search and the default button to the menu.
     */
    private fun bindActionBar() {
        with(binding?.videosActionBar) {
            (this?.title as TextView?)?.setText(R.string.title_video)
            (this?.ownerButton as ImageButton?)?.setOnClickListener(onOwnerActionClick)
            (this?.defaultButton as ImageButton?)?.setOnClickListener(onDefaultActionClick)
        }
    }

}
