/*
 * Shows one live news item in a home-screen section. Assigning a feed fills in the headline and a
 * photo, then looks up the item's video in the Brightcove catalog. Once the video is found, the
 * view loads the video's still image and makes a tap on the thumbnail start playback in the
 * embedded player. Starting and stopping go through the shared VideoPlayerManager, whose state
 * callbacks show or hide the player view. The host calls onRecyclerScrolled with the scroll
 * distance, which shrinks the video container toward its bottom-left corner and slides the text
 * aside.
 */
package com.galvimex.andtvanouvelles.ui.views

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Video
import com.google.android.exoplayer2.ui.PlayerView
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.helpers.ImageUrls
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.data.VideoItemMapper
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo
import com.galvimex.andtvanouvelles.ui.views.news.NewsViewLifecycle
import com.galvimex.andtvanouvelles.utils.ads.AdsUrls
import com.nurun.lcn.R

class LiveSectionView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle), NewsViewLifecycle {

    companion object {
        private const val TAG = "LiveSectionView"
    }

    // Set only by onRecyclerScrolled, to true once the scroll progress reaches 0.2 in either
    // direction.
    private var isMinimized = false

    // Assigning null stops playback for the host activity. A feed whose id differs from the stored
    // one rebuilds the UI, and the same id again only stores it. The id check reads the old field,
    // so the assignment has to stay last.
    var feed: NewsFeed? = null
        set(feed) {
            val newFeed = feed != null
            if (!newFeed) {
                // The safe cast gives null when the context is not itself an Activity.
                VideoPlayerManager.INSTANCE.stop(context as? Activity)
            } else if (field?.id != feed!!.id) {
                updateUI(feed)
            }
            field = feed
        }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.live_section_background))
        // Inflating into this view makes the layout's children findable by the findViewById calls
        // below.
        inflate(context, R.layout.include_home_live_section, this)
    }

    private fun getNewsTitle(feed: NewsFeed): String? {
        // Prefers mobileHeadline and falls back to headline when the mobile one is null or empty.
        return if (TextUtils.isEmpty(feed.mobileHeadline)) feed.headline else feed.mobileHeadline
    }

    // Each call builds a new catalog from the account id and policy key in the init config. The
    // result arrives later in the listener, and a lookup error only shows a toast.
    private fun startVideo(videoId: String?) {
        val brightcoveAccountId = ServiceLocator.instance.initConfig.brightcoveAccountId
        val brightcovePolicyKey = ServiceLocator.instance.initConfig.brightcovePolicyKey
        val catalog = Catalog(EventEmitterImpl(),
                brightcoveAccountId,
                brightcovePolicyKey)
        catalog.findVideoByID(videoId, object : VideoListener() {
            override fun onError(message: String?) {
                super.onError(message)
                Toast.makeText(context, R.string.load_video_failed, Toast.LENGTH_SHORT).show()
            }

            override fun onVideo(video: Video?) {
                video?.let {
                    val videoItem = VideoItemMapper.fromVideo(it)
                    val url = videoItem.stillImageUri
                    // The still image replaces the photo that updateUI loaded moments earlier.
                    Glide.with(context).load(url)
                            .into(findViewById<View>(ViewIds.thumbnail) as ImageView)
                    (findViewById<View>(ViewIds.thumbnail) as ImageView).setOnClickListener {
                        findViewById<View>(ViewIds.livePlayerView).visibility = View.VISIBLE
                        val dataHolder = DataHolder<FeedVideo>(2, videoItem)
                        val activity: Activity? = context as? Activity
                        // The ad content URI is built for the "live" placement from the current
                        // section id and node label.
                        val contentUri = AdsUrls.builder.buildUri(context, "live", AppUtils.getCurrentSectionId(context), AppUtils.getCurrentNodeLabel(context), dataHolder)
                        VideoPlayerManager.INSTANCE.startPlayback(findViewById<PlayerView>(ViewIds.livePlayerView), activity, dataHolder, true, true, object : VideoPlayerManager.FullScreenListener {
                            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                                // Visibility follows whether the manager is playing this same
                                // holder. If it is, the shared player is reattached to the view;
                                // otherwise the view is hidden but keeps its layout space.
                                if (VideoPlayerManager.INSTANCE.isPlayingVideo(dataHolder)) {
                                    findViewById<View>(ViewIds.livePlayerView).visibility = View.VISIBLE
                                    (findViewById<View>(ViewIds.livePlayerView) as PlayerView).player = VideoPlayerManager.INSTANCE.getPlayer()
                                } else {
                                    findViewById<View>(ViewIds.livePlayerView).visibility = View.INVISIBLE
                                }
                            }

                            override fun onVideoSelected(item: DataHolder<FeedVideo>?) {
                                super.onVideoSelected(item)
                            }

                            override fun onClosingFullScreenPlayer() {
                                // After full screen closes, the portrait lock is posted with a 500
                                // ms delay.
                                Handler().postDelayed({
                                    AppUtils.lockPortraitDelayed(activity)
                                },
                                        500)
                            }
                        },
                                null, contentUri, true)
                    }

                }
            }
        })

    }

    private fun updateUI(feed: NewsFeed) {
        val feedVideo = feed.video
        // A feed without a video leaves the previous headline and image in place.
        if (feedVideo != null) {
            (findViewById<View>(ViewIds.desc) as TextView).text = getNewsTitle(feed)
            val imageUrl = ImageUrls.resolvePhotoUrl(context, feed.mainPhoto, "16x9", 600, feed.version)
            val defaultColor = ContextCompat.getColor(context, R.color.primary_dark_color)
            // The section's color, or primary dark when there is no current section, shows behind
            // the thumbnail while the image loads.
            val backgroundColor = AppUtils.getCurrentSection(context)?.color ?: defaultColor
            (findViewById<View>(ViewIds.thumbnail) as ImageView).setBackgroundColor(backgroundColor)
            Glide.with(context)
                    .load(imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder).centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(findViewById<View>(ViewIds.thumbnail) as ImageView)
            startVideo(feedVideo.brightcoveId ?: "")
        }
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // Posting defers the headline's relayout until after the current configuration handling.
        post {
            findViewById<View>(ViewIds.desc).requestLayout()
        }
    }

    // This and the following lifecycle callbacks only log.
    override fun onPause() {
        Log.d(TAG, "onPause()")
    }

    override fun onStart() {
        Log.d(TAG, "onStart()")
    }

    override fun onStop() {
        Log.d(TAG, "onStop()")
    }

    fun onDestroy() {
        Log.d(TAG, "onDestroy()")
    }

    fun onResume() {
        Log.d(TAG, "onResume()")
    }

    fun setUserVisibilityHint(isVisibleToUser: Boolean) {
        Log.d(TAG, "setUserVisibilityHint() isVisibleToUser = " + isVisibleToUser)
    }

    // The container scales from 1 at no scroll down to (viewHeight - threshold) / containerHeight
    // at progress 1. For example, with a height of 600, a threshold of 300 and a container height
    // of 400, the minimum scale is 0.75. Scrolling 150 gives progress 0.5 and a scale of 0.875.
    fun onRecyclerScrolled(scrolled: Float, threshold: Float) {
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        val videoContainer = findViewById<ViewGroup>(ViewIds.livePlayerContainer)
        val videoContainerHeight = videoContainer.measuredHeight

        val minimizedScale = (viewHeight - threshold) / videoContainerHeight
        val progress = scrolled / threshold
        val scaleDiff = 1.0f - minimizedScale
        val scaleVideos = minimizedScale + scaleDiff * (1 - progress)
        // The pivot sits at the bottom-left corner, so the container shrinks toward that corner.
        videoContainer.pivotX = 0.0f
        videoContainer.pivotY = videoContainerHeight.toFloat()
        videoContainer.scaleX = scaleVideos
        videoContainer.scaleY = scaleVideos


        // In the example above, the container moves down by (600 - 400) * 0.5 = 100 px.
        videoContainer.translationY = (viewHeight - videoContainerHeight) * progress
        // The text shifts right by up to half the view width, and viewWidth / 2 is integer
        // division.
        val textTranslation = progress * (viewWidth / 2)
        // restSpace is half the height left after the threshold and both text heights. For 600 -
        // 300 - 40 - 60, it is 100, so at progress 0.5 the text lifts by 50.
        val restSpace = (viewHeight - threshold - findViewById<View>(ViewIds.label).measuredHeight - findViewById<View>(ViewIds.desc).measuredHeight) / 2

        findViewById<View>(ViewIds.label).translationX = textTranslation
        findViewById<View>(ViewIds.label).translationY = -(progress * restSpace)

        val paramsDesc = findViewById<View>(ViewIds.desc).layoutParams as ViewGroup.MarginLayoutParams
        // The headline moves through its left margin rather than a translation, so each call
        // changes its laid-out width and requests a layout pass.
        paramsDesc.leftMargin = textTranslation.toInt()
        findViewById<View>(ViewIds.desc).layoutParams = paramsDesc

        findViewById<View>(ViewIds.desc).translationY = -(progress * restSpace)
        if (Math.abs(progress) >= 0.2) isMinimized = true else isMinimized = false
    }

}
