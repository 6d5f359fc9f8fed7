/*
 * Shows the catch-up page as a multi-content list on top of a shared base fragment, which reads
 * its refresh, list, no-internet and button views through the nullable binding getters below. The
 * base decides when to fetch by calling shouldFetchData and then loadData, and both hand off to
 * the view model with this fragment's family and page types. Content clicks navigate to a global
 * details destination, and the screen is tracked for analytics once per fragment creation.
 */
package com.sydarix.qub.toolbox.catchUp

import analytics.AnalyticsEventService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import catchup.CatchUpViewModel
import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.common.media.dto.library.PageTypeEnum
import com.sydarix.qub.toolbox.MultiContentFragmentUtils
import com.sydarix.qub.toolbox.NavGraphDirections
import com.sydarix.qub.toolbox.multicontent.carousel.MultiContentTypeEnum
import com.sydarix.qub.toolbox.refresh.SwipeRefreshView
import com.nurun.lcn.R
import databinding.FragmentCatchUpBinding
import listener.ContentClickListener
import multicontent.BaseMultiContentFragment
import navigation.ContentNavigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

open class CatchUpFragment : BaseMultiContentFragment(), ContentClickListener {
	
	/**
	 * Set in onCreateView and cleared in onDestroyView, so every view getter returns null while no
	 * view exists.
	 */
	private var binding: FragmentCatchUpBinding? = null
	
	override val viewModel: CatchUpViewModel by viewModel()
	
	private val analytics: AnalyticsEventService by inject(named("ANALYTICS_EVENT_SERVICE"))
	
	override var familyType: FamilyTypeEnum = FamilyTypeEnum.TVAPLUS
	override var contentType: String? = MultiContentTypeEnum.CATCH_UP_CONTENT.value
	/**
	 * Open so a subclass can load a different page type through loadData.
	 */
	open var pageType: PageTypeEnum = PageTypeEnum.LATEST_VIDEOS
	
	override val refreshView: SwipeRefreshView?
		get() = binding?.multiContent?.multiContentSwipeRefreshLayout
	override val multiContentLayout: LinearLayout?
		get() = binding?.multiContent?.multiContentLinearLayoutContainer?.root
	override val multiContentRecyclerView: RecyclerView?
		get() = binding?.multiContent?.multiContentRecyclerView
	override val refreshRecyclerView: RecyclerView?
		get() = binding?.multiContent?.multiContentSwipeRefreshLayout?.binding?.recyclerView
	override val noInternetLayout: ConstraintLayout?
		get() = binding?.multiContent?.noInternetFilledLayout?.root
	override val actionButton: Button?
		get() = binding?.multiContent?.scheduleActionButton
	override val actionNetworkConnectionButton: Button?
		get() = binding?.multiContent?.noInternetFilledLayout?.noInternetButton as Button?
	
	//
	// BUSINESS
	//
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Tracked here rather than in onViewCreated, so that returning from the back stack, which
		// recreates only the view, does not track the screen again.
		trackScreen()
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return FragmentCatchUpBinding.inflate(inflater, container, false).also { binding = it }.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		setTitle(getString(R.string.catch_up))
		
		updateProgressVisibility()
	}
	
	override fun onDestroyView() {
		// Cleared before the super call, so the base sees null views during its own teardown.
		binding = null
		
		super.onDestroyView()
	}
	
	override fun shouldFetchData(
		familyType: FamilyTypeEnum,
		shouldRefreshData: Boolean,
		shouldPersistData: Boolean
	): Boolean {
		// Decides from the two flags alone, delegating to the view model.
		return viewModel.shouldFetchData(shouldRefreshData, shouldPersistData)
	}
	
	override fun loadData(shouldRefreshData: Boolean, shouldPersistData: Boolean) {
		// Passes the current familyType and pageType fields, so a subclass that overrides either
		// one changes what is loaded.
		viewModel.loadContent(familyType, pageType, shouldRefreshData, shouldPersistData)
	}
	
	// ----------------------------------------------------------------------------------
	//
	// UI
	//
	// ----------------------------------------------------------------------------------
	
	private fun updateProgressVisibility() {
		// Skipped when no activity is returned, which leaves the title's visibility as inflated.
		getAppCompatActivity()?.let {
			binding?.titleTextView?.visibility = MultiContentFragmentUtils.getProgressVisibility(it)
		}
	}
	
	// ----------------------------------------------------------------------------------
	//
	// NAVIGATION
	//
	// ----------------------------------------------------------------------------------
	
	override fun contentNavigator() =
		ContentNavigator(context, findNavController(), getTrackingInfo(), TrackingSourceType.SOURCE_TYPE_REPLAY)
	
	override fun onContentClicked(
		contentAlias: String,
		parentAlias: String,
		slug: String,
		title: String,
		owner: String,
		mediaType: String
	) {
		// The arguments are positional: slug, title, owner, mediaType, then parentAlias.
		val navigationDirection = NavGraphDirections.actionGlobalContentDetails(
			slug,
			title,
			owner,
			mediaType,
			parentAlias
		)
		findNavController().navigate(navigationDirection)
	}
	
	override fun onRefreshRequested() {
		refreshContent()
	}
	
	//
	// ANALYTICS
	//
	
	private fun trackScreen() {
		analytics.trackCatchUpScreen()
	}
	
}
