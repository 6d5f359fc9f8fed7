/*
 * Hosts the main screen and supplies NavigationActivity with its views, link schemes, domains and
 * navigation handler, reading the scheme and branch domains from Koin. initBinding builds the
 * binding by hand and must run before any getter that reads binding, because binding is lateinit
 * and throws if read first. Each navigation change first may clear the view model's back stack,
 * then sets toolbar, bottom nav and mini player visibility for the new destination. Deep links are
 * opened by starting this activity again with the link as its intent data.
 */
package com.zendevex.tvanouvelles

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.nurun.lcn.R
import com.zendevex.tvanouvelles.splash.SplashActivity

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

import base.NavigationActivity
import databinding.ActivityMainBinding
import layouts.MiniControllerBinding
import main.MainViewModel
import navigation.NavigationConfiguration
import navigation.NavigationHandler
import routing.AppNavigationHandler

class MainActivity : NavigationActivity<MainViewModel>() {

    private lateinit var binding: ActivityMainBinding

    /**
     * These Koin lookups run when the activity object is created, so the named definitions must
     * already be registered. This list holds the single TVAN_SCHEME value that scheme also
     * returns.
     */
    private val tvanSchemes = listOf<String>(get(named("TVAN_SCHEME")))
    private val tvanScheme = get<String>(named("TVAN_SCHEME"))
    /**
     * Backs defaultDomains, so this activity declares no default domains.
     */
    private val emptyDomains = emptyList<String>()
    private val tvanBranchesDomains = get<List<String>>(named("TVAN_BRANCHES_DOMAINS"))

    override val viewModel: MainViewModel by viewModel()

    /**
     * Looks up each required child in a fixed order and records its id before each lookup. When a
     * lookup fails, id names that view. For example, if bottomNavView is absent, id is still
     * R.id.bottomNavView when the chain falls through, and the exception reports that resource.
     * The root view is passed twice, as the root and as the container layout.
     */
    override fun initBinding() {
        // Inflated with no parent; the view is attached later by setContentView, and only once
        // every child has been found.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        var id = R.id.bottomNavSeparator
        val bottomId = ViewBindings.findChildViewById<ImageView>(view, R.id.bottomNavSeparator);
        if (bottomId != null) {
            id = R.id.bottomNavView
            val bottomNavId = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.bottomNavView);
            if (bottomNavId != null) {
                id = R.id.bottomViewGuideLine
                val guideline = ViewBindings.findChildViewById<View>(view, R.id.bottomViewGuideLine);
                if (guideline != null) {
                    // Assumes the layout's root is a ConstraintLayout; any other root type throws
                    // a ClassCastException here.
                    val layout = view as ConstraintLayout;
                    id = R.id.mini_controller
                    val controllerId = ViewBindings.findChildViewById<View>(view, R.id.mini_controller);
                    if (controllerId != null) {
                        // The mini controller view must be a FrameLayout; its root is passed twice
                        // to MiniControllerBinding.
                        val layoutController = controllerId as FrameLayout;
                        val miniController = MiniControllerBinding(1, layoutController, layoutController)
                        id = R.id.miniPlayerBarrier
                        val barrierId = ViewBindings.findChildViewById<Barrier>(view, R.id.miniPlayerBarrier);
                        if (barrierId != null) {
                            id = R.id.miniPlayerFragmentContainer
                            val miniPlayerId = ViewBindings.findChildViewById<FrameLayout>(view, R.id.miniPlayerFragmentContainer);
                            if (miniPlayerId != null) {
                                binding = ActivityMainBinding(
                                    layout, bottomId, bottomNavId, guideline, layout,
                                    miniController, miniPlayerId
                                )
                                setContentView(layout);
                                return
                            }
                        }
                    }
                }
            }
        }

        // Turns the id of the first missing view into its resource name for the error message.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId");
    }

    override val scheme: String
        get() = tvanScheme

    override val defaultDomains: List<String>
        get() = emptyDomains

    override val branchesDomains: List<String>
        get() = tvanBranchesDomains

    override val schemes: List<String>
        get() = tvanSchemes

    override val containerLayout: ConstraintLayout
        get() = binding.mainActivityContainerLayout

    override val bottomNavView: BottomNavigationView
        get() = binding.bottomNavView

    override val bottomViewGuideLine: View
        get() = binding.bottomViewGuideLine

    override val miniPlayerContainer: FrameLayout
        get() = binding.miniPlayerFragmentContainer

    /**
     * Builds a new configuration on each read. These five destinations count as top level, so the
     * app bar shows no Up button on them. The fallback listener returns false, meaning an Up press
     * that the NavController cannot handle goes unhandled.
     */
    override val topLevelConfiguration: AppBarConfiguration
        get() = setOf(
            R.id.homeFragment,
            R.id.videoFragment,
            R.id.regionFragment,
            R.id.sectionFragment,
            R.id.profileFragment,
        ).let {
            AppBarConfiguration.Builder(it).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        }

    /**
     * Cast assumes the mini controller binding's layout is a FrameLayout.
     */
    override val castMiniControllerLayout: FrameLayout
        get() = binding.miniController.castMiniControllerLayout as FrameLayout

    override fun createNavigationHandler(configuration: NavigationConfiguration): NavigationHandler =
        AppNavigationHandler(configuration)

    override val splashIntent: Intent
        get() = Intent(this, SplashActivity::class.java)

    /**
     * Forwards every destination change to onNavDestinationChanged; the NavController argument is
     * ignored.
     */
    override fun addDestinationListener(navController: NavController) {
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            onNavDestinationChanged(destination, arguments)
        }
    }

    /**
     * Starts a new MainActivity with the parsed link as its data URI; Uri.parse does not check
     * that the string is a valid URI.
     */
    override fun openDeepLink(deepLink: String) {
        startActivity(Intent(this, MainActivity::class.java).apply { data = Uri.parse(deepLink) })
    }

    /**
     * Passes only the request and result codes on to handleActivityResult; the data intent is not
     * forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode)
    }

    /**
     * Keeps the separator visible whenever the bottom nav is shown, so the two stay in step.
     */
    override fun showBottomNav() {
        super.showBottomNav()
        binding.bottomNavSeparator.isVisible = true
    }

    override fun hideBottomNav() {
        super.hideBottomNav()
        binding.bottomNavSeparator.isVisible = false
    }

    /**
     * Runs in three steps: set the Up icon, clear the back stack if allowed, then set visibility.
     * Every branch resets the toolbar, and only the else branch shows it. Only the interstitial ad
     * hides the mini player. Splash and connection hide the bottom nav and leave the mini player
     * unchanged. Video stream and video details hide the bottom nav but keep the mini player.
     */
    private fun onNavDestinationChanged(destination: NavDestination, arguments: Bundle?) {
        // Does nothing when there is no support action bar.
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_chevronleft)
        }

        // For example, arriving on homeFragment clears the back stack because it is not excluded,
        // while searchFragment is excluded and keeps it.
        if (isBackStackClearable(destination.id)) {
            viewModel.clearBackStack()
        }

        when (destination.id) {
            R.id.splashFragment, R.id.connectionFragment -> {
                resetToolbar()
                hideToolbar()
                hideBottomNav()
            }

            R.id.searchFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.homeFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.sectionFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.regionFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.pageFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.feedFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.videoFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            // Playback detail screens hide the bottom nav but keep the mini player.
            R.id.videoStreamFragment, R.id.videoDetailsFragment -> {
                resetToolbar()
                hideToolbar()
                hideBottomNav()
                showMiniPlayer()
            }

            R.id.queueFragment,
            R.id.fullscreenPlayerFragment,
            R.id.storyWebviewFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            R.id.profileFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            // The interstitial ad hides all other UI, including the mini player.
            R.id.interstitialAdFragment -> {
                resetToolbar()
                hideToolbar()
                hideBottomNav()
                hideMiniPlayer()
            }

            R.id.libraryFragment -> {
                resetToolbar()
                hideToolbar()
                showBottomNav()
                showMiniPlayer()
            }

            else -> {
                resetToolbar()
                showToolbar()
                showBottomNav()
                showMiniPlayer()
            }
        }
    }

    /**
     * Returns true for any destination id not listed here, including unknown ids, and the
     * destination listener uses it for each change.
     */
    fun isBackStackClearable(layoutId: Int) =
        layoutId != R.id.splashFragment &&
            layoutId != R.id.connectionFragment &&
            layoutId != R.id.searchFragment &&
            layoutId != R.id.searchSeeAllFragment &&
            layoutId != R.id.libraryFragment &&
            layoutId != R.id.librarySeeAllFragment &&
            layoutId != R.id.profileFragment &&
            layoutId != R.id.fullscreenPlayerFragment &&
            layoutId != R.id.queueFragment &&
            layoutId != R.id.aboutFragment &&
            layoutId != R.id.videoDetailsFragment &&
            layoutId != R.id.videoStreamFragment &&
            layoutId != R.id.instantStoriesFragment &&
            layoutId != R.id.instantStoryFragment &&
            layoutId != R.id.customPageFragment
}
