/*
 * Builds the home screen on top of MultiContentFragment. It binds the inflated layout by hand,
 * hands the bound views to the base class through getter overrides, and turns search, library and
 * content taps into navigation moves. onCreateView must fill _binding before onViewCreated
 * notifies the presenter, attaches listeners and calls initViews. onDestroyView clears it again,
 * so every getter returns null once the view is gone.
 */
package com.zendevex.tvanouvelles.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import base.MultiContentFragment

import com.sydarix.qub.common.analytics.AnalyticsConstants.TrackingSourceType
import com.sydarix.qub.common.media.dto.ContentOwnerEnum
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.toolbox.ContentDirections
import com.sydarix.qub.toolbox.refresh.SwipeRefreshView
import com.nurun.lcn.R

import databinding.FragmentHomeBinding

import directions.LibraryDirections
import directions.SearchDirections

import layouts.MultiContentBinding

import navigation.ContentNavigationListener

import navigator.BaseNavigator
import navigator.ContentNavigator

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

import presenters.HomePresenter

class HomeFragment : MultiContentFragment(), ContentNavigationListener {
    /**
     * Set only between onCreateView and onDestroyView, and every getter reads it with safe calls.
     */
    private var _binding: FragmentHomeBinding? = null
    
    /**
     * Koin resolves this lazily, the first time getPresenter is called.
     */
    private val presenter: HomePresenter by inject()
    
    // Injecter les dépendances pour la configuration
    private var familyType: FamilyTypeEnum = get(named("TVAN_FAMILY_TYPE_NAME"))
    /**
     * This field and familyType above are looked up from Koin by named qualifier while the
     * fragment is constructed. contentOwner stays fixed, while familyType can be replaced through
     * setFamilyType.
     */
    private val contentOwner: ContentOwnerEnum = get(named("TVAN_CONTENT_OWNER_TYPE_NAME"))

    override fun onScreenShown() {
        super.onScreenShown()
        showNavBar()
    }

    private fun bindClickListeners() {
        // Does nothing before the binding exists. Either button may be null on the binding, and a
        // missing one gets no listener.
        _binding?.let {
            it.searchButton?.setOnClickListener { view -> onSearchClick(view) }
            it.libraryButton?.setOnClickListener { view -> onLibraryClick(view) }
        }
    }

    private fun onSearchClick(view: android.view.View) {
        navigateToSearch()
    }

    private fun onLibraryClick(view: android.view.View) {
        navigateToLibrary()
    }

    /**
     * Navigate to the content detail screen using the slug, title, owner, media type and parent alias.
     */
    override fun navigateToContent(contentAlias: String, parentAlias: String, slug: String, title: String, owner: String, mediaType: String) {
        // The slug is passed as the detail screen's alias, together with title, owner, media type
        // and parent alias.
        val direction = ContentDirections.toContentDetail(
            alias = slug,
            title = title,
            owner = owner,
            mediaType = mediaType,
            parentAlias = parentAlias
        )
        findNavController().navigate(direction)
    }

    private fun navigateToLibrary() {
        // Opens the library for this fragment's content owner with an empty media-type array.
        val direction = LibraryDirections.toLibrary(contentOwner, arrayOf<String>())
        findNavController().navigate(direction)
    }

    private fun navigateToSearch() {
        val direction = SearchDirections.toSearch()
        findNavController().navigate(direction)
    }

    /**
     * The base class calls this to get its tracker. ContentNavigator needs findNavController, so
     * this must run while the fragment sits in a navigation host.
     */
    override fun createAnalyticsTracker(): BaseNavigator {
        // Retourner le ContentNavigator comme analytics tracker
        return ContentNavigator(
            context = context,
            navController = findNavController(),
            contentNameProvider = getContentNameProvider(),
            sourceType = TrackingSourceType.SOURCE_TYPE_CONTENT
        )
    }

    override fun setFamilyType(familyType: FamilyTypeEnum) {
        // Only stores the value and reloads nothing. The next loadData call uses it.
        this.familyType = familyType
    }

    override fun getRootLayout(): ConstraintLayout? {
        return _binding?.multiContent?.layoutRecyclerViewList?.root
    }

    override fun getFamilyType(): FamilyTypeEnum = familyType

    override fun getNavbarLayout(): LinearLayout? {
        // Récupérer directement depuis le binding multiContent
        return _binding?.multiContent?.navbar?.rootview
    }

    override fun getContentRecyclerView(): RecyclerView? {
        return _binding?.multiContent?.recyclerView
    }

    override fun getActionButton(): Button? {
        return _binding?.multiContent?.actionButton
    }

    override fun refreshContent() {
        reloadContent()
    }

    override fun getLibraryButton(): Button? {
        // The view is cast to Button, so this throws ClassCastException if the layout declares
        // another view type.
        return _binding?.multiContent?.layoutRecyclerViewList?.libraryGuestTitle as Button?
    }

    override fun getRefreshRecyclerView(): RecyclerView? {
        // This list lives inside the SwipeRefreshView's own binding, separate from the list
        // returned by getContentRecyclerView.
        return _binding?.multiContent?.swipeRefreshLayout?.binding?.recyclerView
    }

    override fun getSwipeRefreshView(): SwipeRefreshView? {
        return _binding?.multiContent?.swipeRefreshLayout
    }

    override fun getPresenter(): HomePresenter {
        return presenter
    }

    override fun loadData(refresh: Boolean, purge: Boolean) {
        // For example, loadData(true, false) passes refresh=true and purge=false along with the
        // family type current at that moment.
        getPresenter().loadContent(refresh, purge, getFamilyType())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        
        val libraryButton = view.findViewById<android.widget.ImageButton>(R.id.libraryButton)
        val multiContent = view.findViewById<android.view.View>(R.id.multiContent)
        val navbarSubView = view.findViewById<android.view.View>(R.id.navbarSubView)
        val navbarView = view.findViewById<android.view.View>(R.id.navbarView)
        val searchButton = view.findViewById<android.widget.ImageButton>(R.id.searchButton)
        
        if (libraryButton == null || multiContent == null || navbarSubView == null ||
            navbarView == null || searchButton == null) {
            // Only the first missing view in this order is reported. If both navbarView and
            // searchButton are absent, the message names navbarView.
            val missingId = when {
                libraryButton == null -> "libraryButton"
                multiContent == null -> "multiContent"
                navbarSubView == null -> "navbarSubView"
                navbarView == null -> "navbarView"
                else -> "searchButton"
            }
            // Turns the id back into its full resource name for the exception text.
            val missingView = view.resources.getResourceName(
                when (missingId) {
                    "libraryButton" -> R.id.libraryButton
                    "multiContent" -> R.id.multiContent
                    "navbarSubView" -> R.id.navbarSubView
                    "navbarView" -> R.id.navbarView
                    else -> R.id.searchButton
                }
            )
            // Thrown before _binding is assigned, so it stays null.
            throw NullPointerException("Missing required view with ID: $missingView")
        }
        
        // The root cast fails if the layout's root is not a ConstraintLayout.
        // MultiContentBinding.bind gives access to the nested views that the getters read.
        _binding = FragmentHomeBinding(
            view as ConstraintLayout,
            libraryButton,
            MultiContentBinding.bind(multiContent),
            searchButton
        )
        return view
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The presenter learns the view is ready before listeners are attached and before the base
        // class runs initViews.
        getPresenter().onViewReady()
        
        bindClickListeners()

        initViews()
    }
}
