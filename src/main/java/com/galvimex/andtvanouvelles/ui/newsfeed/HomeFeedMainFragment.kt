/*
 * Shows the home news feed as a ViewPager of tabs built from the current section, with a
 * breaking-news banner above it. onViewCreated attaches the adapter and tab listener, wires the
 * banner clicks and subscribes to the main-sections LiveData, whose results rebuild the tabs
 * through updateTabs. onStart registers the preference listener, refreshes the tabs, then observes
 * and loads breaking news; onStop unregisters the listener and drops the breaking-news observer.
 * mAdapter and importantBreakingNews are the state shared between these callbacks. Selecting a tab
 * stores the matching sub-section id with AppPreferences.setShowApiId.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.resource.ResourceObserver
import com.google.android.material.tabs.TabLayout
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.activity.HomeActivity
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.api.common.models.Node
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.base.fragments.BaseContentFragment
import com.galvimex.andtvanouvelles.helpers.AppPreferences
import com.galvimex.andtvanouvelles.presenter.BreakingNewsPresenter
import com.galvimex.andtvanouvelles.presenter.MainSectionPresenter
import com.galvimex.andtvanouvelles.presenter.WeatherPresenter
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.style.SectionItem
import com.nurun.lcn.R

class HomeFeedMainFragment : BaseContentFragment(), CurrentTabProvider,
  SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Created in onViewCreated; later callers dereference it with !!, so they must run after the
   * view exists (onStart runs after onViewCreated).
   */
  private var mAdapter: HomeNewsFeedsAdapter? = null

  /**
   * Holds the last important breaking news shown in the banner; the close and click handlers read
   * it to record which banner the user dismissed.
   */
  private var importantBreakingNews: NewsFeed? = null

  override fun getLayoutId(): Int = R.layout.fragment_home

  override val backgroundColor: Int
    get() {
      val context = context!!
      return ContextCompat.getColor(context, R.color.feeds_background)
    }

  /**
   * The isAdded guard comes before getString, which needs an attached context. A weather-city
   * change reloads weather; a section-id change rebuilds the tabs and stops audio; other keys are
   * ignored.
   */
  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    if (!isAdded) {
      return
    }

    val weatherCityKey = getString(R.string.prefs_weather_selected_city)
    if (TextUtils.equals(key, weatherCityKey)) {
      activity?.let { act ->
        ViewModelProviders.of(act)[WeatherPresenter::class.java]
            .loadWeather(act)
      }
    } else {
      val sectionIdKey = getString(R.string.prefs_sections_api_id)
      if (TextUtils.equals(key, sectionIdKey)) {
        updateTabs()
        stopPlaying()
      }
    }
  }

  /**
   * False until the adapter exists and reports at least one page.
   */
  override val hasData: Boolean
    get() = (mAdapter?.count ?: 0) > 0

  /**
   * Returns the name of the selected filter, not the title of the visible tab; empty when there is
   * no adapter or filter.
   */
  override val currentTabTitle: String
    get() {
      mAdapter?.let { adapter ->
        return adapter.selectedFilter?.name ?: ""
      }
      return ""
    }

  /**
   * requireView throws if called before the view is created or after it is destroyed.
   */
  override val currentTabPosition: Int
    get() {
      return requireView().findViewById<ViewPager>(ViewIds.view_pager).currentItem
    }

  /**
   * Only triggers the load; the new sections arrive through the observer set up in
   * checkHomeCategories.
   */
  override fun onRefreshRequested() {
    super.onRefreshRequested()
    activity?.let { act ->
      val presenter = ViewModelProviders.of(act)[MainSectionPresenter::class.java]
      presenter.loadMainSections(act)
    }
  }

  /**
   * The breaking-news observer is registered before loadBreakingNews is called, so the loaded
   * result reaches it.
   */
  override fun onStart() {
    super.onStart()
    val preferences = AppPreferences.getPreferences(context)
    preferences.registerOnSharedPreferenceChangeListener(this)
    updateTabs()
    updateBreakingNews()
    loadBreakingNews()
  }

  /**
   * Removing observers owned by this fragment undoes the observe(this, ...) in updateBreakingNews,
   * so each onStart adds one fresh observer without piling them up.
   */
  override fun onStop() {
    super.onStop()
    val preferences = AppPreferences.getPreferences(context)
    preferences.unregisterOnSharedPreferenceChangeListener(this)
    activity?.let { act ->
      ViewModelProviders.of(act)[BreakingNewsPresenter::class.java].liveData.removeObservers(this)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    retainInstance = true

    mAdapter = HomeNewsFeedsAdapter(activity!!, childFragmentManager)
    requireView().findViewById<ViewPager>(ViewIds.view_pager).adapter = mAdapter
    (requireView().findViewById<TabLayout>(ViewIds.tab_layout)).visibility = View.VISIBLE

    requireView().findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(
        requireView().findViewById(ViewIds.view_pager)
    )
    requireView().findViewById<TabLayout>(ViewIds.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {

        // Only under the general filter is the tab position used as an index into the adapter's
        // nodes. If the selected node is an external link, it is opened with ACTION_VIEW, and the
        // pager returns to page 0 with its tabs set up again. A missing handler activity is caught
        // and ignored, so the pager still goes back to page 0.
        if (mAdapter!!.selectedFilter != null && mAdapter!!.selectedFilter!!.id == "general_home_filter_id") {
          // external link node selected from the general section
          if (!mAdapter!!.nodes.isEmpty()) {
            val node = mAdapter!!.nodes[tab.position]
            if ((node?.isExternalLink) == true) {
              val i = Intent(Intent.ACTION_VIEW, Uri.parse(node.url))
              try {
                startActivity(i)
              } catch (ignored: ActivityNotFoundException) {
              }
              // go back to the first page right after opening the external link
              requireView().findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(0, true)
              requireView().findViewById<TabLayout>(ViewIds.tab_layout)
                  .setupWithViewPager(
                      requireView().findViewById(ViewIds.view_pager)
                  )
            }
          }
        }

        // dealing with "show_api_id"
        var sectionId: String? = null
        // The safe-call chain yields null when there is no filter or no child nodes, and that null
        // is stored as is. Example: for a valid section, tab 3 maps to childNodes[2] and tab 0
        // maps to the general id; for any other section, tab 3 maps to childNodes[3].
        if (mAdapter?.selectedFilter?.isValidSection == true) {
          // valid section: position 0 is the general filter
          sectionId = if (tab.position == 0) {
            "general_home_filter_id"
          } else {
            // selected is always childNodes[tab.position - 1]
            mAdapter?.selectedFilter?.childNodes?.get(tab.position - 1)?.sectionId
          }
        } else {
          // selected is always childNodes[tab.position]
          sectionId = mAdapter?.selectedFilter?.childNodes?.get(tab.position)?.sectionId
        }
        AppPreferences.setShowApiId(context, sectionId)
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {}

      override fun onTabReselected(tab: TabLayout.Tab) {}
    })


    // The banner stays hidden until updateBreakingNews finds an important item that has not been
    // dismissed.
    requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).visibility = View.GONE
    // Saving the id as last closed makes updateBreakingNews skip this same item on later loads.
    requireView().findViewById<ImageView>(ViewIds.breaking_news_close).setOnClickListener {
      importantBreakingNews?.let {
        val activity = activity
        AppPreferences.setBreakingNewsLastClosedBannerId(activity, it.id)
      }
      requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).visibility = View.GONE
    }
    // A tap also counts as a dismissal, then opens the details screen with a flag for whether the
    // first tab is current and with the selected filter's name.
    requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).setOnClickListener {
      importantBreakingNews?.let { newsFeed ->
        val activity = activity
        AppPreferences.setBreakingNewsLastClosedBannerId(activity, newsFeed.id)
        requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).visibility = View.GONE
        val isFirstTab = currentTabPosition == 0
        val title = currentTabTitle
        startActivity(NewsDetailsActivity.getLaunchIntent(activity, newsFeed, isFirstTab, title, true))
      }
    }

    checkHomeCategories()
    showCorrespondingLoaderStatus()
  }

  /**
   * The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed even though
   * the instance is retained. On success the nodes replace the adapter's nodes and the tabs are
   * rebuilt; success and error both call showCorrespondingLoaderStatus(true).
   */
  private fun checkHomeCategories() {
    val activity = activity
    if (activity != null) {
      val mainSectionPresenter = ViewModelProviders.of(activity)[(MainSectionPresenter::class.java)]
      mainSectionPresenter.liveData.observe(viewLifecycleOwner, object : ResourceObserver<List<Node>>() {

        override fun onSuccess(nodes: List<Node>?) {
          mAdapter?.nodes = nodes!!
          updateTabs()
          showCorrespondingLoaderStatus(true)
        }

        override fun onError(error: Throwable) = showCorrespondingLoaderStatus(true)
      })
    }
  }

  /**
   * Does nothing when there is no current section. Otherwise it colours the tab bar from the
   * section, with the background a darkened section colour and the selected tab text in the
   * section colour, and updates the HomeActivity toolbar. The adapter is rebuilt when its filter
   * id differs from the section id or it has no pages. With no filter yet, the general section
   * with no stored main sections waits; the later onSuccess calls this method again.
   */
  private fun updateTabs() {
    val section = AppUtils.getCurrentSection(context!!)
    if (section != null) {
      requireView().findViewById<FrameLayout>(ViewIds.tab_layout_container).setBackgroundColor(
          AppUtils.darkenColor(section.color)
      )

      requireView().findViewById<TabLayout>(ViewIds.tab_layout).apply {
        setTabTextColors(ContextCompat.getColor(context!!, R.color.unselected_tab), section.color)
      }

      (activity as HomeActivity).updateToolbar(section)
      // do update adapter only if the section id changed or if we have an
      // empty adapter
      if (mAdapter!!.selectedFilter != null) {
        if (!TextUtils.equals(mAdapter!!.selectedFilter?.id, section.id) ||
            mAdapter!!.count == 0) {
          updateAdapter(section)
        }
      } else if ("general_home_filter_id" != section.id ||
          !AppPreferences.getMainSections(context).isEmpty()) {
        // In case the current section is General and we have no sections Home API response
        // Do not update the adapter. Wait until the Home Sections response
        updateAdapter(section)
      }
      // Node based sections show the tab bar only when they have child nodes,
      // other sections only for the general filter
      if (section.isNodeBased) {
        with(requireView().findViewById<FrameLayout>(ViewIds.tab_layout_container)) {
          visibility = if (section.childNodes?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
      } else {
        with(requireView().findViewById<FrameLayout>(ViewIds.tab_layout_container)) {
          visibility = if ("general_home_filter_id" == section.id) View.VISIBLE else View.GONE
        }
      }
    }
  }

  /**
   * Selects the section, moves the pager back to page 0, then slides every tab in from 1400 px to
   * the right. Each tab starts 400 + 200·i ms after start and runs for 900 ms, so tab 2 starts at
   * 800 ms and settles at 1700 ms.
   */
  private fun updateAdapter(section: SectionItem) {
    Log.d(TAG, "updateAdapter category = " + section.name)
    mAdapter!!.selectedFilter = section

    requireView().findViewById<ViewPager>(ViewIds.view_pager).currentItem = 0

    val tl = requireView().findViewById<TabLayout>(ViewIds.tab_layout)
    // Tab views can be measured only after layout, so when layout is still pending the animation
    // waits for the next layout pass.
    if (ViewCompat.isLaidOut(tl) && !tl.isLayoutRequested) {
      val animations = ArrayList<Animator>()
      // The TabLayout's first child holds the tab views; the loop uses one tab view per adapter
      // page.
      for (i in 0 until mAdapter!!.count) {
        val tabStrip = requireView().findViewById<TabLayout>(ViewIds.tab_layout).getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(i)
        tabView.translationX = 1400f

        val animator = ObjectAnimator.ofFloat(tabView, View.TRANSLATION_X, 1400f, 0f)
        animator.startDelay = (400 + i * 200).toLong()
        animator.interpolator = OvershootInterpolator(0.3f)
        animator.duration = 900

        animations.add(animator)
      }

      val set = AnimatorSet()
      set.playTogether(animations)
      set.start()
    } else {
      tl.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
          // Removing the listener first makes the animation run once, not on every later layout
          // pass.
          v.removeOnLayoutChangeListener(this)
          val animations = ArrayList<Animator>()
          for (i in 0 until mAdapter!!.count) {
            val tabStrip =
              requireView().findViewById<TabLayout>(ViewIds.tab_layout).getChildAt(0) as ViewGroup
            val tabView = tabStrip.getChildAt(i)
            tabView.translationX = 1400f

            val animator = ObjectAnimator.ofFloat(tabView, View.TRANSLATION_X, 1400f, 0f)
            animator.startDelay = (400 + i * 200).toLong()
            animator.interpolator = OvershootInterpolator(0.3f)
            animator.duration = 900

            animations.add(animator)
          }

          val set = AnimatorSet()
          set.playTogether(animations)
          set.start()
        }
      })
    }
  }

  /**
   * Audio stops whenever the fragment becomes invisible to the user.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (!isVisibleToUser) {
      VideoPlayerManager.AudioPlayerHelper.stop(activity)
    }
  }

  /**
   * Also called after a section change so audio from the old section does not keep playing.
   */
  fun stopPlaying() {
    VideoPlayerManager.AudioPlayerHelper.stop(activity)
  }

  /**
   * The result is delivered to the observer registered in updateBreakingNews.
   */
  private fun loadBreakingNews() {
    activity?.let { act ->
      ViewModelProviders.of(act)[BreakingNewsPresenter::class.java].loadBreakingNews()
    }
  }

  /**
   * Null or non-important news hides the banner, and so does an error. Important news whose id
   * equals the last closed id changes nothing, so the banner stays in whatever state it already
   * has.
   */
  private fun updateBreakingNews() {
    activity?.let { act ->
      val breakingNewsPresenter = ViewModelProviders.of(act)[(BreakingNewsPresenter::class.java)]
      breakingNewsPresenter.liveData.observe(this, object : ResourceObserver<NewsFeed>() {

        override fun onSuccess(newsFeed: NewsFeed?) {
          if (newsFeed != null && newsFeed.isImportantBreakingNews) {
            if (!TextUtils.equals(AppPreferences.getBreakingNewsLastClosedBannerId(activity), newsFeed.id)) {
              this@HomeFeedMainFragment.importantBreakingNews = newsFeed

              requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).visibility = View.VISIBLE

              val titleTextView = requireView().findViewById<TextView>(ViewIds.breaking_news_title)
              titleTextView.text = newsFeed.newsTitle
            }
          } else {
            requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).visibility = View.GONE
          }
        }

        override fun onError(error: Throwable) = requireView().findViewById<RelativeLayout>(ViewIds.breaking_news_header_container).setVisibility(View.GONE)
      })
    }
  }

  companion object {
    private const val TAG = "HomeFeedMainFragment"
  }
}
