/*
 * Shows one video playlist as a vertical list that snaps to its center, with ad entries mixed in
 * among the videos. The first time the fragment becomes visible it fetches the playlist, and
 * refresh or retry fetch it again. Videos are filtered, mapped, sorted and wrapped in DataHolder
 * before going to the adapter, and loadAds then inserts ad holders at fixed gaps. The adapter
 * reports back through VideoFeedListener: a selection is stored in selectedPosition, which the
 * scroll listener uses to stop playback once that row leaves the screen, and an ended video
 * scrolls the list on by one row. The shared VideoPlayerManager is paused in onPause and stopped
 * when the fragment becomes invisible or is destroyed.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.PlaylistListener
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Playlist
import app.fragment.FragmentBundleKt
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.ads.AdTagUtils
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.base.fragments.BaseContentFragment
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.helpers.web.WebUtils
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.helpers.ShareUtils
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.VideoListAdapter
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItemMapper
import com.galvimex.andtvanouvelles.view.snap.CenterSnapHelper
import com.nurun.lcn.R

class VideoPlaylistFragment : BaseContentFragment(),
    VideoListAdapter.VideoFeedListener {

    private val adapter = VideoListAdapter(this)
    /**
     * Read from the arguments that newInstance sets, and an empty string when none was given.
     */
    private val playlistId by lazy {
        arguments?.getString(PARAM_PLAYLIST_ID) ?: ""
    }
    /**
     * Adapter position of the video last reported by videoSelected. Null turns off the off-screen
     * check in stopVideoScrollOffScreen.
     */
    private var selectedPosition: Int? = null
    /**
     * Makes only the first visible hint fetch the playlist; later fetches come from refresh or
     * retry.
     */
    private var shouldLoadVideoOnUserVisibility = true
    /**
     * The view is looked up again on each access, and requireView throws if no view exists yet or
     * it has been destroyed.
     */
    private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)

    private fun initScrollListener(layoutManager: LinearLayoutManager) {
        // onScrolled runs on every scroll step, so playback stops as soon as the selected row
        // leaves the visible range.
        CenterSnapHelper().run {
            attachToRecyclerView(recycler_view)
            recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    stopVideoScrollOffScreen(layoutManager)
                }
            })
        }
    }

    private fun loadAds() {
        val adUnit = AdTagUtils.getAdUnitPath(context, R.string.ads_home_page)
        val items = adapter.getItems()
        if (items != null && items.size > 0) {
            // Index handed to getPositionAdParams for the repeated ads. Indexes 0, 1 and 2 go to
            // the first three ads, so the loop carries on from 3.
            var adPosition = 3
            // The first ad goes after three videos. With exactly three items it is appended at the
            // end.
            if (items.size >= VIDEOS_BEFORE_FIRST_AD) {
                AdTagUtils.getPositionAdParams(0).apply {
                    this["pagetype"] = "VIDEO_FEED_FIRST"
                    items.add(VIDEOS_BEFORE_FIRST_AD, DataHolder(0, adUnit to this))
                }
            }
            // Index 7 is three videos, then the first ad, then three more videos.
            if (items.size >= VIDEOS_BEFORE_FIRST_AD + 1 + VIDEOS_BEFORE_SECOND_AD) {
                AdTagUtils.getPositionAdParams(1).apply {
                    this["pagetype"] = "VIDEO_FEED_SECOND"
                    items.add(
                        VIDEOS_BEFORE_FIRST_AD + 1 + VIDEOS_BEFORE_SECOND_AD,
                        DataHolder(0, adUnit to this)
                    )
                }
            }

            // Position of the first regular ad, counting the two ads already inserted
            val repeatedAdsStart =
                VIDEOS_BEFORE_FIRST_AD + 1 + VIDEOS_BEFORE_SECOND_AD + 1 + VIDEOS_BETWEEN_ADS
            if (adapter.getItems()!!.size >= repeatedAdsStart) {
                AdTagUtils.getPositionAdParams(2).apply {
                    this["pagetype"] = "VIDEO_FEED"
                    items.add(repeatedAdsStart, DataHolder(0, adUnit to this))
                }
                // The list grows with each inserted ad, so its size is read again on every step
                var offset = VIDEOS_BETWEEN_ADS + 1
                // Worked example with 20 videos: ads land at 3 and 7, then at 13 (size 23), then
                // at 19 (size 24). The next offset is 12, which is more than 24 - 13 - 1 = 10, so
                // the loop stops. Each repeated ad comes after five videos.
                while (offset <= adapter.getItems()!!.size - repeatedAdsStart - 1) {
                    AdTagUtils.getPositionAdParams(adPosition++).apply {
                        this["pagetype"] = "VIDEO_FEED"
                        items.add(
                            repeatedAdsStart + offset,
                            DataHolder(0, adUnit to this)
                        )
                    }
                    offset += VIDEOS_BETWEEN_ADS + 1
                }
            }
        }
    }

    private fun loadVideoPlaylist() {
        // A new Catalog is built on every fetch, using account values from the shared init config,
        // and at most 100 entries are requested.
        val accountId = ServiceLocator.instance.initConfig.brightcoveAccountId
        val policyKey = ServiceLocator.instance.initConfig.brightcovePolicyKey
        with(Catalog(EventEmitterImpl(), accountId, policyKey)) {
            findPlaylistByID(playlistId, emptyMap(), mapOf("limit" to "100"),
                object : PlaylistListener() {
                    override fun onError(error: String?) {
                        super.onError(error)
                        // The error callback and the playlist callback both end with the same
                        // loader-status call.
                        showCorrespondingLoaderStatus(true)
                    }

                    override fun onPlaylist(playlist: Playlist?) {
                        // A null playlist leaves the current items as they are.
                        playlist?.let {
                            // Entries with a duration of zero or less are dropped before mapping.
                            // The order comes from the mapper's date comparator.
                            adapter.setItems(it.videos.filter { video ->
                                video.duration > 0
                            }.map {
                                VideoItemMapper.fromVideo(it)
                            }.sortedWith(VideoItemMapper.instance.dateComparator)
                                .map { video -> DataHolder(0, video, video.name) }
                                .toMutableList<DataHolder<*>>())
                            // This must run after setItems, because loadAds inserts into the list
                            // that getItems returns.
                            loadAds()
                        }
                        showCorrespondingLoaderStatus(true)
                    }
                })
        }
    }

    private fun playNext(index: Int) {
        Log.d(TAG, "playNext() index = $index")
        // The next row may be an ad holder. When the ended video is the last row, no scroll
        // happens.
        val nextVideoIndex = index.plus(1)
        if (adapter.itemCount > nextVideoIndex) {
            recycler_view?.smoothScrollToPosition(nextVideoIndex)
        }
    }

    private fun shareWithSocialMedia(socialNetwork: Int, video: DataHolder<FeedVideo>) {
        WebUtils.openUrl(
            activity, AppUtils.buildShareUrl(
                socialNetwork,
                video.data.name.orEmpty(),
                video.data.url.orEmpty()
            )
        )
    }

    private fun stopVideoScrollOffScreen(layoutManager: LinearLayoutManager) {
        val position = selectedPosition
        if (position != null) {
            // Partly visible rows still count as visible, so playback stops only once the selected
            // row is fully out of view.
            if (position < layoutManager.findFirstVisibleItemPosition() ||
                position > layoutManager.findLastVisibleItemPosition()
            ) {
                VideoPlayerManager.INSTANCE.stop(activity)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_video_playlist

    override val backgroundColor: Int
        get() = ContextCompat.getColor(context!!, R.color.feeds_background)

    fun reachedEndOfList() {}

    override val hasData: Boolean
        get() = adapter.itemCount > 0

    override fun onCommonShareClick(video: DataHolder<FeedVideo>) {
        ShareUtils.shareVideo(context, video)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter.setActivity(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view can already be gone by onDestroy, so the lookup is null-safe here rather than
        // using requireView.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.recycledViewPool?.clear()
        VideoPlayerManager.INSTANCE.stop(activity)
    }

    override fun onFacebookShareClick(video: DataHolder<FeedVideo>) {
        shareWithSocialMedia(1, video)
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.INSTANCE.pause(activity)
    }

    override fun onRefreshRequested() {
        super.onRefreshRequested()
        loadVideoPlaylist()
    }

    override fun onRetryClick() {
        super.onRetryClick()
        loadVideoPlaylist()
    }

    override fun onTwitterShareClick(video: DataHolder<FeedVideo>) {
        shareWithSocialMedia(2, video)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance is kept across configuration changes, so the adapter items and the
        // load flag survive.
        retainInstance = true
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        showCorrespondingLoaderStatus()

        initScrollListener(layoutManager)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && shouldLoadVideoOnUserVisibility) {
            loadVideoPlaylist()
            shouldLoadVideoOnUserVisibility = false
        }
        // Any loss of visibility stops playback, including on the first hint before a load.
        if (!isVisibleToUser) VideoPlayerManager.INSTANCE.stop(activity)
    }

    override fun videoEnded(index: Int) {
        playNext(index)
        // The position is cleared right after the scroll starts, so the later onScrolled calls do
        // not stop playback for the video that has ended.
        selectedPosition = null
    }

    override fun videoSelected(position: Int) {
        selectedPosition = position
    }

    companion object {

        private const val PARAM_PLAYLIST_ID = "playlist_id"
        private const val VIDEOS_BEFORE_FIRST_AD = 3
        private const val VIDEOS_BEFORE_SECOND_AD = 3
        private const val VIDEOS_BETWEEN_ADS = 5

        private const val TAG = "VideoPlaylistFragment"

        @JvmStatic
        fun newInstance(sectionId: String): VideoPlaylistFragment =
            FragmentBundleKt.applyArguments(VideoPlaylistFragment()) {
                // The section id passed in is stored as the playlist id.
                it.putString(PARAM_PLAYLIST_ID, sectionId)
            }
    }
}
