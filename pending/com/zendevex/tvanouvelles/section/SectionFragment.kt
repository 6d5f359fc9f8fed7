/*
 * Shows a section screen: it inflates a layout, binds its child views by hand, and switches a
 * ViewAnimator between loading, content and error panels as the view model's state changes.
 * onCreateView builds the binding and wires up the action bar, the list and the retry button, and
 * onViewCreated then starts observing state. Taps on list items go to a ContentNavigator, and the
 * two action bar buttons open the menu or open search for the configured content owner. All
 * helpers share the nullable binding, which is set only from a successful onCreateView until
 * onDestroyView.
 */
package com.zendevex.tvanouvelles.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ViewAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.g0_2
import androidx.viewbinding.ViewBindings
import com.nurun.lcn.R
import com.sydarix.qub.common.analytics.AnalyticsConstants
import com.sydarix.qub.common.media.dto.ContentOwnerEnum
import com.sydarix.qub.toolbox.multicontent.carousel.adapter.MultiContentData
import adapter.SectionAdapter
import databinding.IncludeBinding
import com.zendevex.tvanouvelles.section.SectionFragmentBinding
import directions.MenuNavDirections
import directions.SearchNavDirections
import go.ScrollToTop
import navigation.ContentNavigator
import repository.SectionRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import kotlin.LazyThreadSafetyMode

class SectionFragment : Fragment(), ScrollToTop {

    /**
     * Every reader uses safe calls, so any helper that runs while this is null does nothing.
     */
    private var binding: SectionFragmentBinding? = null
    /**
     * Resolved from Koin on first use and then kept, so the same view model instance serves every
     * view the fragment creates.
     */
    private val sectionViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SectionViewModel>() }
    private val repository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SectionRepository>() }
    /**
     * Resolved when the fragment is constructed, unlike the lazy members, so Koin must already
     * hold this named definition or construction fails.
     */
    private val contentOwnerType: ContentOwnerEnum = getKoin().get(named("TVAN_CONTENT_OWNER_TYPE_NAME"))

    /**
     * Kept as a field, so each newly created view receives this same listener instance.
     */
    private val defaultNavClickListener = View.OnClickListener {
        findNavController().navigate(MenuNavDirections.actionOpenMenu())
    }

    /**
     * Passes the owner type resolved at construction time to the search destination.
     */
    private val ownerNavClickListener = View.OnClickListener {
        findNavController().navigate(SearchNavDirections.actionOpenSearch(contentOwnerType))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_section, container, false)
        // Binds every required child view; the id of the first missing one is reported below.
        var missingId = R.id.sectionActionBar
        val actionBarView = ViewBindings.findChildViewById<View>(view, R.id.sectionActionBar)
        // For example, if the recycler view is absent, the outer lookups succeed, missingId has
        // just been set to sectionRecyclerView, and the throw below reports that id.
        if (actionBarView != null) {
            val actionBar = IncludeBinding.bindActionBar(actionBarView)
            missingId = R.id.sectionLoading
            // The progress bar is only checked for presence and is not stored, since it is shown
            // through the ViewAnimator by child index.
            if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.sectionLoading) != null) {
                missingId = R.id.sectionPageErrorLayout
                val pageErrorView = ViewBindings.findChildViewById<View>(view, R.id.sectionPageErrorLayout)
                if (pageErrorView != null) {
                    val pageErrorLayout = IncludeBinding.bindPageError(pageErrorView)
                    missingId = R.id.sectionRecyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.sectionRecyclerView)
                    if (recyclerView != null) {
                        missingId = R.id.sectionViewAnimator
                        val viewAnimator = ViewBindings.findChildViewById<ViewAnimator>(view, R.id.sectionViewAnimator)
                        if (viewAnimator != null) {
                            binding = SectionFragmentBinding(
                                viewAnimator,
                                view as ConstraintLayout,
                                recyclerView,
                                actionBar,
                                pageErrorLayout
                            )

                            // Both setup calls read binding, so they must run after it is
                            // assigned.
                            setupActionBar()
                            setupRecyclerView()
                            // Retry goes through the view model, and the state it emits reaches
                            // observeViewModel, which picks the panel to show.
                            binding?.pageErrorLayout?.secondaryButton?.setOnClickListener {
                                sectionViewModel.retry()
                            }

                            return binding?.root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId names the first absent view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Cleared before super so no view reference outlives the view; every later use goes
        // through binding?. and becomes a no-op.
        binding = null
        super.onDestroyView()
    }

    /**
     * Observation starts here because viewLifecycleOwner exists only after onCreateView has
     * returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun setupActionBar() {
        binding?.actionBar?.actionBarTitle?.setText(R.string.title_section)
        binding?.actionBar?.defaultNavButton?.setOnClickListener(defaultNavClickListener)
        binding?.actionBar?.secondaryButton?.setOnClickListener(ownerNavClickListener)
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.apply {
            // A new adapter is created for each view, and showContent relies on it being a
            // SectionAdapter when it casts.
            adapter = SectionAdapter { item -> openContentItem(item) }
            val decoration = g0_2(context)
            // If the drawable cannot be resolved, the decoration is still added without it.
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_section_item_decoration
            )?.let { decoration.a = it }
            h(decoration)
        }
    }

    /**
     * When itemType is null, the navigator receives 0 as the type index, the same as an item whose
     * type has ordinal 0.
     */
    private fun openContentItem(data: MultiContentData) {
        ContentNavigator(
            context = this@SectionFragment.context,
            navController = findNavController(),
            contentDownloadRepository = repository,
            source = AnalyticsConstants.TrackingSourceType.SOURCE_TYPE_CONTENT,
        ).navigate(data.itemType?.ordinal ?: 0, data)
    }

    /**
     * An Empty state changes nothing, so whichever panel was last shown stays visible.
     */
    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed, not when
        // the fragment is.
        sectionViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SectionState.Loading -> showLoading()
                is SectionState.Content -> showContent(state)
                is SectionState.Error -> showError()
                is SectionState.Empty -> Unit
            }
        }
    }

    private fun showContent(state: SectionState.Content) {
        // Items are handed to the adapter before the content panel is shown, so the list is
        // already filled when it becomes visible.
        binding?.recyclerView?.let { recyclerView ->
            (recyclerView.adapter as SectionAdapter).submitItems(state.items)
        }
        // Child indices 0 (loading), 1 (content) and 2 (error) must match the child order of the
        // ViewAnimator in fragment_section.
        binding?.viewAnimator?.displayedChild = 1
    }

    private fun showError() {
        binding?.viewAnimator?.displayedChild = 2
    }

    private fun showLoading() {
        binding?.viewAnimator?.displayedChild = 0
    }

    /**
     * Called through ScrollToTop; when no view exists, binding is null and nothing scrolls.
     */
    override fun scrollToTop() {
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    companion object
}
