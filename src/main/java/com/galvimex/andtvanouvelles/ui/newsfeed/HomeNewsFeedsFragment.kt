/*
 * Shows one section's news list with an optional pinned live-video header, a weather widget and
 * ads placed between the news items. onViewCreated attaches observers to the NewsFeedPresenter and
 * WeatherPresenter LiveData and requests the first page. Each news result goes through updateNews,
 * which merges it with the news already in the adapter. prepareAdapterData then puts the weather
 * widget and ads back in and replaces the adapter's items. Non-refresh pages update mHasMore and
 * mPage, which drive hasMore and loadMore, and scroll events slide the live header upward via
 * updateLiveSection.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.math.MathUtils
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.fragment.FragmentBundleKt
import app.resource.ResourceObserver
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity
import com.galvimex.andtvanouvelles.ads.AdTagUtils
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.presenter.BreakingNewsPresenter
import com.galvimex.andtvanouvelles.presenter.NewsFeedPresenter
import com.galvimex.andtvanouvelles.presenter.WeatherPresenter
import com.galvimex.andtvanouvelles.provider.NewsContract
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.repository.ClickThrottle
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics
import com.galvimex.andtvanouvelles.ui.newsfeed.base.BaseFeedsFragment
import com.galvimex.andtvanouvelles.ui.views.LiveSectionView
import com.galvimex.andtvanouvelles.ui.views.news.NewsViewLifecycle
import com.nurun.lcn.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeNewsFeedsFragment : BaseFeedsFragment() {

    companion object {
        private const val LIMIT = 30
        private const val FIRST_PAGE_LIMIT = 30
        /**
         * Ad spacing used by prepareAdapterData: the first ad lands at index 3, the second at 7
         * and the third at 13, then one every 6 positions after that.
         */
        private const val NEWS_BEFORE_FIRST_AD = 3
        private const val NEWS_BEFORE_SECOND_AD = 3
        private const val NEWS_BETWEEN_ADS = 5
        private const val TAG = "HomeNewsFeedFragment"
        private const val PARAM_TYPE_SECTION_ID = "param_type"
        private const val PARAM_IS_HOME_NEWS = "param_is_home_news"

        /**
         * The section id and home flag are stored as fragment arguments; onViewCreated and
         * isHomeNewsSection read them back.
         */
        @JvmStatic
        fun newInstance(sectionId: String, isHomeNews: Boolean): HomeNewsFeedsFragment =
            FragmentBundleKt.applyArguments(HomeNewsFeedsFragment()) {
                it.putString(PARAM_TYPE_SECTION_ID, sectionId)
                it.putBoolean(PARAM_IS_HOME_NEWS, isHomeNews)
            }
    }

    override fun getLayoutId() = R.layout.fragment_feeds_v2_with_live
    override fun getTagScreenName() = "Home"

    /**
     * These are looked up through requireView on every access, so they throw if touched before the
     * view exists or after it is destroyed.
     */
    private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
    private val liveSection: LiveSectionView get() = requireView().findViewById(R.id.liveSection)

    private lateinit var newsViewModel: NewsFeedPresenter

    /**
     * Stays empty until onViewCreated reads the argument; every news request sends it, and
     * isWeatherAvailable compares it.
     */
    private var currentSectionId: String = ""

    /**
     * loadFavorite replaces this whole set from a background thread; isFavoriteFeed reads it.
     */
    private var favIds: HashSet<String> = hashSetOf()
    /**
     * True when the last non-refresh page came back with exactly as many items as were requested.
     */
    private var mHasMore = false
    /**
     * Index of the page loadMore asks for; it only advances after a page requested with LIMIT
     * items arrives.
     */
    private var mPage: Int = 0
    private var disposable: Disposable? = null
    /**
     * Tracks whether the live header is shown; the padding, translation and doOnLayout logic all
     * check it first.
     */
    private var isLiveSectionEnabled: Boolean = false

    /**
     * Recomputes the live header's offset on every scroll step.
     */
    private val liveOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateLiveSection(recyclerView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // currentSectionId must be set first, because updateWeather (through isWeatherAvailable)
        // and loadNews both read it.
        currentSectionId = arguments?.getString(PARAM_TYPE_SECTION_ID) ?: ""
        newsViewModel = ViewModelProviders.of(this).get(NewsFeedPresenter::class.java)
        updateWeather()
        updateNews()
        loadNews(page = 0, pageSize = FIRST_PAGE_LIMIT, scrollToTop = true)
        recycler_view.addOnScrollListener(liveOnScrollListener)
        // The header's measured height is only known after layout; if live was enabled earlier,
        // setSectionLiveEnabled may have used a height of 0, so the top padding is applied again
        // here.
        liveSection.doOnLayout {
            if (isLiveSectionEnabled) {
                recycler_view.setPadding(
                    recycler_view.paddingLeft,
                    liveSection.measuredHeight,
                    recycler_view.paddingRight,
                    recycler_view.paddingBottom
                )
            }
        }
        liveSection?.setUserVisibilityHint(userVisibleHint)
    }

    override fun isFavoriteFeed(newsId: String): Boolean = favIds.contains(newsId)
    override fun hasMore() = mHasMore

    /**
     * Requests the page stored in mPage with LIMIT items and logs a load-more analytics event.
     */
    override fun loadMore(limit: Int) {
        super.loadMore(limit)
        loadNews(page = mPage, pageSize = LIMIT)
        NewsAnalytics.sendUserEventForScreen(
            context, NewsAnalytics.NewsEvent.LOAD_MORE_NEWS,
            getTagScreenName(), "news_loadmore"
        )
    }

    /**
     * Reloads page 0 with refresh set, so updateNews skips the paging updates; weather and
     * breaking news are reloaded as well.
     */
    override fun onRefreshRequested() {
        super.onRefreshRequested()
        loadNews(page = 0, pageSize = LIMIT, refresh = true)
        loadWeather()
        loadBreakingNews()
    }

    override fun onRetryClick() {
        super.onRetryClick()
        loadNews(page = 0, pageSize = LIMIT, refresh = true)
        loadWeather()
        loadBreakingNews()
    }

    override fun onStart() {
        super.onStart()
        // Favorites are re-queried on each start, so changes made on other screens show up here.
        loadFavorite()
        liveSection?.onStart()
        // Only the children currently attached to the RecyclerView get the callback; views sitting
        // in the recycled pool do not.
        for (i in 0 until (recycler_view?.childCount ?: 0)) {
            val view = recycler_view?.getChildAt(i)
            if (view is NewsViewLifecycle) {
                view.onStart()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        liveSection?.onStop()
        for (i in 0 until (recycler_view?.childCount ?: 0)) {
            val view = recycler_view?.getChildAt(i)
            if (view is NewsViewLifecycle) {
                view.onStop()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        liveSection?.onPause()
        for (i in 0 until (recycler_view?.childCount ?: 0)) {
            val view = recycler_view?.getChildAt(i)
            if (view is NewsViewLifecycle) {
                view.onPause()
            }
        }
        // Also pauses the activity-wide video player.
        VideoPlayerManager.INSTANCE.pause(activity)
    }

    override fun onResume() {
        super.onResume()
        liveSection?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveSection?.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the nullable view so that nothing throws if the view is already gone.
        view?.findViewById<LiveSectionView>(R.id.liveSection)?.onDestroy()
        disposable?.dispose()
    }

    override fun adsStart(feed: NewsFeed) {
        val dataFeed = adapter.items.find { it.data == feed }
        val feedsData = adapter.items as List<Any>
        // The !! throws if the feed is not among the adapter items.
        val positionOfFeed = feedsData.indexOf(dataFeed!!)
        recycler_view?.findViewHolderForAdapterPosition(positionOfFeed)
    }

    override fun adsComplete(feed: NewsFeed) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding the fragment stops the shared video player.
        if (!isVisibleToUser) {
            VideoPlayerManager.INSTANCE.stop(activity)
        }
    }

    /**
     * Defaults to false when there are no arguments.
     */
    private fun isHomeNewsSection() = arguments?.getBoolean(PARAM_IS_HOME_NEWS) ?: false

    private fun loadBreakingNews() {
        activity?.let {
            // The presenter comes from the activity scope, so the same instance is shared with
            // other fragments of that activity.
            ViewModelProviders.of(it).get(BreakingNewsPresenter::class.java).loadBreakingNews()
        }
    }

    @SuppressLint("Recycle")
    private fun loadFavorite() {
        // The just("") value is only a trigger, so the provider query runs on the io scheduler;
        // the map's result is discarded.
        Single.just("")
            .subscribeOn(Schedulers.io())
            .map {
                // Reads column 0 (news_id) of every row into a new set, and use closes the cursor.
                // If the query returns null, favIds keeps its previous contents.
                context?.contentResolver?.query(
                    NewsContract.FavoritesContract.FAVORITES_URI,
                    arrayOf("news_id"),
                    null, null, null
                )?.use { cursor ->
                    hashSetOf<String>().apply {
                        if (cursor.moveToFirst()) {
                            do {
                                add(cursor.getString(0))
                            } while (cursor.moveToNext())
                        }
                    }
                }?.let { favIds = it }
                it
            }
            .subscribe()
    }

    private fun loadNews(
        page: Int,
        pageSize: Int,
        refresh: Boolean = false,
        scrollToTop: Boolean = false
    ) {
        // Does nothing when the fragment is detached; results arrive through the LiveData observed
        // in updateNews.
        activity?.let {
            newsViewModel.loadNewsFeed(it, currentSectionId, page, pageSize, refresh, scrollToTop)
        }
    }

    private fun loadWeather() {
        activity?.let {
            if (isWeatherAvailable(it)) {
                ViewModelProviders.of(it).get(WeatherPresenter::class.java).loadWeather(it)
            }
        }
    }

    private fun isWeatherAvailable(context: Context): Boolean {
        // TextUtils.equals accepts null on either side.
        val currentSectionIsNewsFeeds =
            TextUtils.equals(ServiceLocator.instance.initConfig.weatherSectionId, currentSectionId)
        // Weather is only shown when the home filter is active and this section is the configured
        // weather section.
        val result = AppUtils.isHomeFilter(context) && currentSectionIsNewsFeeds
        Log.d(TAG, "isWeatherAvailable $result position = $currentSectionIsNewsFeeds")
        return result
    }

    private fun setSectionLiveEnabled(enabled: Boolean) {
        // Acts only on a change, so repeated results with the same live state leave padding and
        // playback alone.
        if (isLiveSectionEnabled != enabled) {
            isLiveSectionEnabled = enabled
            // INVISIBLE rather than GONE keeps the header measured, so its height stays usable for
            // padding and translation.
            liveSection.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
            // With top padding equal to the header height, the first item starts just below the
            // header.
            val paddingTop = if (enabled) liveSection.measuredHeight else 0
            recycler_view.setPadding(
                recycler_view.paddingLeft,
                paddingTop,
                recycler_view.paddingRight,
                recycler_view.paddingBottom
            )
            if (enabled) {
                updateLiveSection(recycler_view)
                // Turning the live header on pauses the activity's media session through its
                // transport controls.
                pauseRadio()
            }
        }
    }

    private fun updateNews() {
        newsViewModel.liveData.observe(viewLifecycleOwner, object : ResourceObserver<NewsFeedPresenter.NewsFeedPage>() {
            override fun onSuccess(newsData: NewsFeedPresenter.NewsFeedPage?) {
                var newItems = newsData?.items ?: listOf()

                val isHomeNewsSection = isHomeNewsSection()
                if (isHomeNewsSection) {
                    // The live item is searched for in this result's items alone, so a later page
                    // without a live item turns the header off.
                    val liveVideo = findLiveVideo(newItems)
                    liveSection.feed = liveVideo

                    setSectionLiveEnabled(liveVideo != null)
                    // The listener is replaced on every result and captures that result's
                    // liveVideo.
                    liveSection.setOnClickListener {
                        startLiveFeedActivity(liveVideo)
                    }
                }

                val refresh = newsData?.isRefresh == true
                val loadedPageSize = newsData?.pageSize
                val page = newsData?.page ?: 0

                // Only news entries are taken from the adapter; the weather widget and ads are
                // rebuilt afterwards.
                val currentData = getNewsAdapterData()
                val size = currentData.size

                val mergedFeeds = NewsFeedManager.mergeNewsFeeds(currentData, newItems, refresh)

                if (!refresh) {
                    // With pageSize 30, a result of 30 items keeps paging on and 12 items ends it.
                    // FIRST_PAGE_LIMIT is also 30, so the first page advances mPage too.
                    mHasMore = loadedPageSize == newItems.size
                    if (loadedPageSize == LIMIT) {
                        mPage = page + 1
                    }

                    // Posting delays the scroll until after prepareAdapterData below has replaced
                    // the items.
                    recycler_view?.post {
                        if (newsData?.isScrollToTop == true) {
                            recycler_view?.scrollToPosition(0)
                        }
                    }
                }
                prepareAdapterData(mergedFeeds, size)
                showCorrespondingLoaderStatus(true)
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                showCorrespondingLoaderStatus(true)
                // Any error stops further load-more requests until a refresh succeeds.
                mHasMore = false
            }
        })
    }

    /**
     * Returns the first item whose video is marked live, or null if there is none.
     */
    private fun findLiveVideo(newsList: List<NewsFeed>): NewsFeed? {
        for (news in newsList) {
            if (news.hasVideo && news.video?.isLive == true) {
                return news
            }
        }
        return null
    }

    private fun getNewsAdapterData(): List<NewsFeed> {
        // item types 1 and 2 hold news feeds
        return adapter.items
            .filter { it.type == 1 || it.type == 2 }
            .map {
                // The cast assumes types 1 and 2 always carry a NewsFeed; any other payload throws
                // ClassCastException.
                val item  = it.data as NewsFeed
                item
            }
    }

    private fun updateWeather() {
        activity?.let {
            // The observer is only attached if weather is available when the view is created.
            if (isWeatherAvailable(it)) {
                ViewModelProviders.of(it)
                    .get(WeatherPresenter::class.java).liveData
                    .observe(viewLifecycleOwner, object : ResourceObserver<Weather>() {
                        override fun onSuccess(weather: Weather?) {
                            // Only weather that has full-day data is shown.
                            if (weather?.hasAllDayData() == true) {
                                // item type 4 is the weather widget
                                val dataHolder = DataHolder(4, weather)
                                // If the adapter holds more items than the configured index, the
                                // widget is updated in place or inserted at that index. Otherwise
                                // it is appended; for example, with index 2 and one item, it goes
                                // to position 1.
                                if (adapter.items.size
                                    > getConfig().weatherWidgetHomeIndex
                                ) {
                                    val items = adapter.items
                                    val weatherIndex =
                                        items.indexOfFirst { it.type == 4 }

                                    if (weatherIndex >= 0) {
                                        adapter.updateItem(weatherIndex, dataHolder)
                                    } else {
                                        adapter.insertItem(
                                            getConfig().weatherWidgetHomeIndex,
                                            dataHolder
                                        )
                                    }
                                } else {
                                    adapter.addItem(dataHolder)
                                }
                            }
                        }
                    })
            }
        }
    }

    private fun pauseRadio() {
        // Does nothing when the activity has no media controller.
        activity?.let { MediaControllerCompat.getMediaController(it)?.transportControls }?.pause()
    }

    private fun prepareAdapterData(mergedFeeds: List<NewsFeed>, previousSize: Int) {
        // The existing widget is carried over because setItems below replaces the whole list.
        val weatherDataHolder = adapter.items
            .find { it.type == 4 }

        val feedsDataHolders = NewsFeedManager.wrapNewsFeeds(mergedFeeds)
            .toMutableList<DataHolder<*>>()

        // If the wrapped news list is not longer than the index, the widget is left out of the new
        // list.
        if (weatherDataHolder != null && feedsDataHolders.size > getConfig().weatherWidgetHomeIndex) {
            // Keep the weather widget at its configured position
            feedsDataHolders.add(getConfig().weatherWidgetHomeIndex, weatherDataHolder)
        }

        val adUnit = AdTagUtils.getAdUnitPath(context, R.string.ads_home_page)

        // Counts up across inserts: 0 and 1 for the first two ads, then 2, 3 and so on, passed to
        // getPositionAdParams.
        var adPos = 0

        // item type 0 is an ad holding the ad unit and its targeting params
        if (feedsDataHolders.size >= NEWS_BEFORE_FIRST_AD) {
            val firstAdTags = AdTagUtils.getPositionAdParams(adPos).apply {
                put("pagetype", "FEED_FIRST")
            }
            feedsDataHolders.add(
                NEWS_BEFORE_FIRST_AD,
                DataHolder(0, adUnit to firstAdTags)
            )
        }
        // 7 leaves room for three news items, the first ad and three more news items.
        val secondAdPosition = NEWS_BEFORE_FIRST_AD + NEWS_BEFORE_SECOND_AD + 1

        if (feedsDataHolders.size >= secondAdPosition) {
            val secondAdTags = AdTagUtils.getPositionAdParams(adPos + 1).apply {
                put("pagetype", "FEED_SECOND")
            }
            feedsDataHolders.add(
                secondAdPosition,
                DataHolder(0, adUnit to secondAdTags)
            )
        }

        // 13 is the second ad's index plus five news items plus one.
        val thirdAdPosition = secondAdPosition + NEWS_BETWEEN_ADS + 1
        if (feedsDataHolders.size >= thirdAdPosition) {
            adPos = 2
            var position = 0
            val thirdAdTags = AdTagUtils.getPositionAdParams(adPos).apply {
                put("pagetype", "FEED")
            }
            ++adPos
            feedsDataHolders.add(
                thirdAdPosition,
                DataHolder(0, adUnit to thirdAdTags)
            )

            position += NEWS_BETWEEN_ADS + 1
            // The bound is recomputed as the list grows. For example, 20 news items give 21, 22
            // and 23 entries after the first three ads; then 6 <= 9 inserts at 19, and 12 <= 10
            // stops, leaving ads at 3, 7, 13 and 19.
            while (position <= feedsDataHolders.size - thirdAdPosition - 1) {
                val thirdAdTagsMore = AdTagUtils.getPositionAdParams(adPos).apply {
                    put("pagetype", "FEED")
                }
                ++adPos
                feedsDataHolders.add(
                    thirdAdPosition + position,
                    DataHolder(0, adUnit to thirdAdTagsMore)
                )
                position += NEWS_BETWEEN_ADS + 1
            }
        }
        adapter.setItems(feedsDataHolders)
    }

    private fun updateLiveSection(recyclerView: RecyclerView) {
        // Skips the work when the header is hidden or not yet measured.
        if (!isLiveSectionEnabled) return
        val liveHeight = liveSection.measuredHeight.toFloat()
        if (liveHeight <= 0) return
        recyclerView.getChildAt(0)?.let { firstChild ->
            val itemPosition = recyclerView.getChildAdapterPosition(firstChild)
            // At rest the first item's top equals the header height, so the translation is 0. With
            // height 300 and top 100, it is 200. When item 0 has scrolled away, the full height is
            // used and then clamped.
            val translation = if (itemPosition == 0) {
                liveHeight - firstChild.top
            } else {
                liveHeight
            }
            updateLiveSectionTranslation(translation)
        }
    }

    private fun updateLiveSectionTranslation(translation: Float) {
        // The upper bound is the measured height minus half the measured width times 9/16. With
        // width 1080 and height 800, that is 800 - 303.75 = 496.25.
        val liveHeight = liveSection.measuredWidth.toFloat()
        val liveDesiredHeight = liveSection.measuredHeight - liveHeight / 2 * 9 / 16
        val safeTranslation = MathUtils.clamp(translation, 0f, liveDesiredHeight)

        // Skips the update when the offset has not changed, so the header is not notified on every
        // scroll step.
        if (liveSection.translationY == -safeTranslation) return
        liveSection.translationY = -safeTranslation
        liveSection.onRecyclerScrolled(safeTranslation, liveDesiredHeight)
    }

    private fun startLiveFeedActivity(newsFeed: NewsFeed?) {
        // Taps that ClickThrottle reports as throttled are ignored, so rapid taps do not open
        // several detail screens.
        if (ClickThrottle.isThrottled()) return
        startActivity(
            NewsDetailsActivity.getLaunchIntent(activity, newsFeed, true, "", false)
        )
    }
}
