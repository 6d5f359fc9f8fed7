/*
 * Shows a news feed in a vertical RecyclerView, reports scroll positions and article clicks to
 * analytics, asks subclasses for the next page near the end of the list, and stops the video
 * player once the chosen video scrolls off screen. onAttach picks up the tab host, the app bar and
 * the activity, and onViewCreated then hands that host to the adapter, so attachment must come
 * first. lastSendPosition is shared: the scroll listener updates it, and click tracking reports it
 * as the feed position. Subclasses drive paging by overriding hasMore and loadMore, and they
 * supply the ad callbacks.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity
import com.galvimex.andtvanouvelles.activity.WebViewActivity
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.base.fragments.AppBarProvider
import com.galvimex.andtvanouvelles.base.fragments.BaseContentFragment
import com.galvimex.andtvanouvelles.helpers.web.WebUtils
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.repository.ClickThrottle
import com.galvimex.andtvanouvelles.repository.SpacingItemDecoration
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabPositionInterface
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView
import com.nurun.lcn.R

abstract class BaseFeedsFragment : BaseContentFragment(), FavoriteNewsView, NewsFeedAdapter.VideoSelectionListener {

    private var appBar: AppBarLayout? = null
    private var currentTabPositionInterface: CurrentTabPositionInterface? = null
    /**
     * Adapter position of the last video reported through videoSelected; it stays null until then
     * and is checked against the visible range on every scroll.
     */
    private var selectedPosition: Int? = null
    private var lastClickTime: Long = 0
    private val minClickInterval: Long = 1000
    /**
     * -1 means no scroll position has been sent yet; the value also goes out with click-to-expand
     * events.
     */
    private var lastSendPosition: Int = -1

    override fun isVisibleFavoriteButton(): Boolean = false

    /**
     * Built when the fragment is constructed, before it is attached, so activity is null here;
     * onAttach sets the adapter's activity afterwards.
     */
    val adapter = NewsFeedAdapter(activity, this)

    override val backgroundColor: Int
        get() = ContextCompat.getColor(context!!, R.color.feeds_background)

    override val hasData: Boolean
        get() = adapter.itemCount > 0

    override fun getLayoutId(): Int = R.layout.fragment_feeds_v2

    /**
     * Looks the view up on every access through requireView, so it throws if used before the view
     * exists or after it is destroyed.
     */
    private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.m2)
        val borderColor = ContextCompat.getColor(context!!, R.color.app_news_divider)

        // Adds m2 spacing and a divider colour below each item except the last.
        recycler_view.addItemDecoration(SpacingItemDecoration(bottom = horizontalMargin, color = borderColor, skipLast = true))
        recycler_view.itemAnimator = null

        val linearLayoutManager = LinearLayoutManager(context)
        recycler_view.layoutManager = linearLayoutManager
        // Relies on onAttach having already resolved the tab host; it stays null if neither the
        // activity nor the parent fragment implements it.
        adapter.setFeedHost(currentTabPositionInterface)
        recycler_view.adapter = adapter
        showCorrespondingLoaderStatus()
        // Tracks the first visible news once scrolling stops and loads more items near the end
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // If no item is fully visible, such as one taller than the screen, the partly
                    // visible first item is used instead. An empty list yields -1, which the next
                    // check rejects.
                    val firstVisibleItemPosition = if (firstCompletelyVisibleItemPosition < 0)
                        layoutManager.findFirstVisibleItemPosition()
                    else
                        firstCompletelyVisibleItemPosition
                    // Each settled position is sent only once in a row: settling on item 3 twice
                    // sends one event. Items whose data is not a NewsFeed are never reported.
                    if (firstVisibleItemPosition >= 0 && lastSendPosition != firstVisibleItemPosition
                        && (adapter.getItem(firstVisibleItemPosition) as DataHolder).data is NewsFeed) {
                        sendNewsScrollFeeds(firstVisibleItemPosition)
                        lastSendPosition = firstVisibleItemPosition
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // With 20 items, a last visible index of 15 or more triggers paging. The current
                // item count is passed as nextPage.
                if (isCloseToLast(lastVisibleItemPosition) && hasMore() && !isRefreshing) {
                    loadMore(adapter.itemCount)
                }
                stopVideoScrollOffScreen(linearLayoutManager)
            }
        })
        adapter.newsView = this
    }

    open fun hasMore(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An activity that implements the interface takes precedence over a parent fragment that
        // does.
        if (context is CurrentTabPositionInterface) {
            currentTabPositionInterface = context
        } else if (parentFragment is CurrentTabPositionInterface) {
            currentTabPositionInterface = parentFragment as CurrentTabPositionInterface
        }

        // Stays null when the activity does not provide an app bar.
        appBar = (activity as? AppBarProvider)?.appBar

        adapter.activity = context as? Activity
    }

    open fun loadMore(nextPage: Int) {
        // Setting isRefreshing keeps onScrolled from requesting the same page again while a load
        // is pending; overrides add the actual loading.
        isRefreshing = true
    }

    protected fun isCloseToLast(lastVisibleItemPosition: Int): Boolean = lastVisibleItemPosition >= adapter.itemCount - 5

    override fun onFavoriteButtonClick(feed: NewsFeed) {

    }

    override fun isFavoriteFeed(newsId: String): Boolean {
        return false
    }

    abstract fun adsStart(feed: NewsFeed)

    abstract fun adsComplete(feed: NewsFeed)

    override fun getScreenName(): String {
        return getTagScreenName()
    }

    override fun onNewsClick(feed: NewsFeed) {
        if (ClickThrottle.isThrottled()) return
        onOneFeedClick(feed)
    }

    /**
     * Promo stories open their external link, while every other story logs an expand event and
     * opens the details screen.
     */
    private fun onOneFeedClick(feed: NewsFeed) {
        if (feed.storyFormat == "FORMAT_PROMO") {
            feed.externalElement?.let {
                if (context is Activity) {
                    // Falls back to colour 0 when there is no current section.
                    val color = AppUtils.getCurrentSection(context!!)?.color ?: 0
                    WebUtils.openUrl(context as Activity, it.url ?: "", color = color)
                } else {
                    startActivity(WebViewActivity.createIntent(context!!, it.url ?: ""))
                }
            }
        } else {
            // The main tab is position 0; with no tab host this is false and tabTitle is null.
            val isMainTab = (currentTabPositionInterface?.currentTabPosition == 0)
            val tabTitle = currentTabPositionInterface?.currentTabTitle
            NewsAnalytics.sendArticleEventWithLabel(
                context,
                NewsAnalytics.NewsEvent.CLICK_TO_EXPAND_NEWS,
                feed.label,
                feed,
                false,
                lastSendPosition,
                "screenview",
                tabTitle
            )
            // In landscape only the analytics event is sent and no details screen is started.
            if(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
              context?.let {
                  it.startActivity(NewsDetailsActivity.getLaunchIntent(context, feed, isMainTab, tabTitle, false))
              }
            }
        }
    }

    override fun videoSelected(position: Int) {
        selectedPosition = position
    }

    /**
     * Linear scan that returns the index of the first NewsFeed item with a matching id, or -1 if
     * none matches.
     */
    override fun getAdapterPosition(newsId: String): Int {
        for (i in adapter.items.indices) {
            val item = adapter.items[i]
            if (item is DataHolder) {
                val dataHolder = item
                if (dataHolder.data is NewsFeed && (dataHolder.data as NewsFeed).id == newsId) {
                    return i
                }
            }
        }
        return -1
    }

    private fun sendNewsScrollFeeds(position: Int) {
        NewsAnalytics.sendUserEvent(context, NewsAnalytics.NewsEvent.SCROLL_FEEDS, position.toString(), getTagScreenName(), "scrollTracking")
    }

    /**
     * Stops playback when the selected position lies above the first or below the last visible
     * item. selectedPosition is not cleared here, so stop runs again on each later scroll while
     * the item stays off screen.
     */
    private fun stopVideoScrollOffScreen(linearLayoutManager: LinearLayoutManager) {
        selectedPosition
            ?.takeIf {
                it < linearLayoutManager.findFirstVisibleItemPosition() ||
                    it > linearLayoutManager.findLastVisibleItemPosition()
            }
            ?.let {
                VideoPlayerManager.INSTANCE.stop(activity)
            }
    }

    companion object {
        private const val TAG = "BaseFeedsFragment"
    }
}
