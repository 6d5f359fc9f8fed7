/*
 * Shows a region listing screen: it inflates a layout, binds its child views by hand, wires the
 * action bar buttons to search and menu navigation, and lists view-model items in a recycler view.
 * The view model's state stream drives a ViewAnimator that switches between loading (child 0),
 * content (child 1) and error (child 2) panes. The binding exists only between onCreateView and
 * onDestroyView, so every view access goes through it with safe calls. Observation starts in
 * onViewCreated, after the binding and the adapter are in place.
 */
package com.zendevex.tvanouvelles.region

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ViewAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.ContentOwnerEnum
import com.nurun.lcn.R
import com.zendevex.tvanouvelles.section.SectionState
import databinding.FragmentRegionBinding
import databinding.RegionIncludeBinding
import directions.MenuNavDirections
import directions.SearchNavDirections
import navigation.ContentNavigator
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import regions.RegionAdapter
import regions.RegionViewModel
import scrolling.Scrollable
import tracking.Tracker

class RegionFragment : Fragment(),
    Scrollable {

    private val viewModel: RegionViewModel by inject()

    private val tracker: Tracker by inject()

    /**
     * Resolved from Koin by qualifier when the fragment is constructed, not lazily, and passed to
     * the search destination.
     */
    private val contentOwner: ContentOwnerEnum = get(named("TVAN_CONTENT_OWNER_TYPE_NAME"))

    /**
     * Null before onCreateView and after onDestroyView, so any call reaching the views outside
     * that window does nothing.
     */
    private var binding: FragmentRegionBinding? = null

    private val searchClickListener: View.OnClickListener =
        View.OnClickListener {
            val action = SearchNavDirections.actionSearch(contentOwner)
            findNavController().navigate(action)
        }
    private val menuClickListener: View.OnClickListener =
        View.OnClickListener {
            val action = MenuNavDirections.actionMenu()
            findNavController().navigate(action)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_region, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.regionActionBar
        // Views are looked up in a fixed order, and each success sets missingId to the next one.
        // On failure it names the first view not found: for example, if only the recycler view is
        // absent, missingId is still regionRecyclerView when the throw runs.
        val actionBarView = ViewBindings.findChildViewById<View>(view, R.id.regionActionBar)
        if (actionBarView != null) {
            val actionBar = RegionIncludeBinding.bindActionBar(actionBarView)
            missingId = R.id.regionPageErrorLayout
            val errorLayoutView = ViewBindings.findChildViewById<View>(view, R.id.regionPageErrorLayout)
            if (errorLayoutView != null) {
                val errorLayout = RegionIncludeBinding.bindErrorLayout(errorLayoutView)
                missingId = R.id.regionRecyclerView
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.regionRecyclerView)
                if (recyclerView != null) {
                    missingId = R.id.regionViewAnimator
                    val animator = ViewBindings.findChildViewById<ViewAnimator>(view, R.id.regionViewAnimator)
                    if (animator != null) {
                        missingId = R.id.sectionLoading
                        // The progress bar is only checked for presence and is not kept in the
                        // binding.
                        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.sectionLoading) != null) {
                            binding = FragmentRegionBinding(
                                animator,
                                view as ConstraintLayout,
                                recyclerView,
                                actionBar,
                                errorLayout
                            )
                            // These run after binding is assigned because they read it; called
                            // earlier, they would silently do nothing.
                            setupActionBar()
                            setupRecyclerView()
                            setupRetryButton()
                            return binding?.root
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views was missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Dropping the binding releases the view tree while the fragment instance itself may live
        // on.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view subscribes again.
        observeViewState()
    }

    private fun setupActionBar() {
        binding?.actionBar?.titleText?.setText(R.string.title_region)
        binding?.actionBar?.firstButton?.setOnClickListener(searchClickListener)
        binding?.actionBar?.secondButton?.setOnClickListener(menuClickListener)
    }

    private fun setupRetryButton() {
        binding?.errorLayout?.secondButton?.setOnClickListener {
            // The error layout's second button is the retry action.
            viewModel.retry()
        }
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.adapter = RegionAdapter { multiContentData ->
            val copy = multiContentData.copy()
            copy.images = null
            ContentNavigator(context, findNavController(), tracker, TrackingSourceType.SOURCE_TYPE_CONTENT)
                .navigate(multiContentData.itemType?.ordinal ?: 0, copy)
        }
    }

    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                is SectionState.Loading -> showLoading()

                is SectionState.Content -> showContent(it)

                is SectionState.Error -> showError()

                // Empty state is not handled.
                is SectionState.Empty -> Unit
            }
        }
    }

    private fun showContent(state: SectionState.Content) {
        binding?.recyclerView?.let { recyclerView ->
            val adapter = recyclerView.adapter as RegionAdapter
            adapter.submitList(state.items)
        }
        // These indices must match the child order of the animator in the layout.
        binding?.animator?.displayedChild = 1
    }

    private fun showError() {
        binding?.animator?.displayedChild = 2
    }

    private fun showLoading() {
        binding?.animator?.displayedChild = 0
    }

    override fun scrollToTop() {
        // Part of Scrollable; does nothing while no view is bound.
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    companion object
}
