/*
 * Binds one row of the video feed: its title, relative time, thumbnail and a status label. It also
 * wires the share icons to the feed listener and makes a tap on the thumbnail start playback in
 * the row's own player view. Which video is playing is held by the shared VideoPlayerManager
 * singleton. bindPlayer asks it whether this row's item is the current one, attaches the shared
 * player and runs a main-thread loop that repaints the status every 500 ms until that item stops.
 * shareVideo gives the manager a listener whose state callback re-runs bindPlayer and reports
 * selection and end of playback back to the feed listener.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.items

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.helpers.TimeFormatter
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.utils.ads.AdsUrls
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.VideoListAdapter.VideoFeedListener
import com.nurun.lcn.R

/**
 * When activity is null, shareVideo does nothing, so tapping the thumbnail starts no playback.
 */
class VideoViewHolder(private val activity: Activity?, view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Holds the status refresh loop; bindPlayer empties it on each bind, so a recycled holder
     * stops repainting the status of the item it showed before.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * bindItem clears the status before bindPlayer may repaint it, so a row that is not playing
     * never keeps an old label; position is captured here and returned through videoSelected and
     * videoEnded.
     */
    fun bind(feedItem: DataHolder<FeedVideo>, position: Int, listener: VideoFeedListener?) {
        bindItem(feedItem)
        bindPlayer(feedItem)
        bindShareClicks(listener, position, feedItem)
    }

    private fun bindShareClicks(listener: VideoFeedListener?, position: Int, feedItem: DataHolder<FeedVideo>) {
        itemView.findViewById<ImageView>(ViewIds.viewListItemFacebook).setOnClickListener(FacebookShareListener(listener, feedItem))
        itemView.findViewById<ImageView>(ViewIds.viewListItemTwitter).setOnClickListener(TwitterShareListener(listener, feedItem))
        itemView.findViewById<ImageView>(ViewIds.viewListItemShare).setOnClickListener(CommonShareListener(listener, feedItem))

        // A tap on the thumbnail goes through shareVideo, which starts playback of this item in
        // the row's player view.
        itemView.findViewById<ImageView>(ViewIds.viewListItemImage).setOnClickListener { shareVideo(feedItem, listener, position) }
    }

    private fun bindItem(feedItem: DataHolder<FeedVideo>) {
        bindTitle(feedItem)
        bindTimeAgo(feedItem)
        bindThumbnail(feedItem)
        clearStatus()
    }

    private fun showNowPlaying() {
        val now = itemView.context.getString(R.string.videos_now_playing)
        val statusView = itemView.findViewById<TextView>(ViewIds.viewListItemStatusVideo)
        val statusBuilder = SpannableStringBuilder.valueOf("")
        val statusColor = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.app_red))
        // The builder starts empty, so statusStart is 0 and the red span covers the whole
        // uppercased label.
        val statusStart = statusBuilder.length
        statusBuilder.append(now.uppercase())
        statusBuilder.setSpan(statusColor, statusStart, statusBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        statusView.text = statusBuilder
    }

    private fun clearStatus() {
        val statusView = itemView.findViewById<TextView>(ViewIds.viewListItemStatusVideo)
        statusView.text = ""
    }

    private fun showNowPlayingWithDuration() {
        val now = itemView.context.getString(R.string.videos_now_playing)
        val statusView = itemView.findViewById<TextView>(ViewIds.viewListItemStatusVideo)
        val statusBuilder = SpannableStringBuilder.valueOf("")
        val statusColor = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.app_red))
        // Builds two spans: for a label of length n, red covers [0, n) and white covers [n, end),
        // which holds " | " and the elapsed time.
        var statusStart = statusBuilder.length
        statusBuilder.append(now.uppercase())
        statusBuilder.setSpan(statusColor, statusStart, statusBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val statusWhite = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.white))
        statusStart = statusBuilder.length
        statusBuilder.append(" | ")
        // If the manager reports no position, the elapsed time is formatted from 0.
        statusBuilder.append(AppUtils.formatDuration(VideoPlayerManager.INSTANCE.getCurrentPosition()?.toInt() ?: 0))
        statusBuilder.setSpan(statusWhite, statusStart, statusBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        statusView.text = statusBuilder
    }

    private fun bindTimeAgo(feedItem: DataHolder<FeedVideo>) {
        val timeAgo = TimeFormatter.formatTimeAgo(itemView.context, feedItem.data.timestamp)
        val timeAgoView = itemView.findViewById<TextView>(ViewIds.viewListItemTimeAgo)
        timeAgoView.text = timeAgo
    }

    private fun bindTitle(feedItem: DataHolder<FeedVideo>) {
        val titleView = itemView.findViewById<TextView>(ViewIds.viewListItemTitle)
        titleView.text = feedItem.title
    }

    private fun bindThumbnail(feedItem: DataHolder<FeedVideo>) {
        Glide.with(itemView)
                .load(feedItem.data.stillImageUri)
                .into(itemView.findViewById<ImageView>(ViewIds.viewListItemImage))
    }

    private fun bindPlayer(feedItem: DataHolder<FeedVideo>) {
        // Drops any pending refresh from an earlier bind before deciding whether to start a new
        // loop for this item.
        handler.removeCallbacksAndMessages(null)
        if (VideoPlayerManager.INSTANCE.isPlayingVideo(feedItem)) {
            val playerView = itemView.findViewById<PlayerView>(ViewIds.viewListItemPlayer)
            playerView.visibility = View.VISIBLE
            playerView.player = VideoPlayerManager.INSTANCE.getPlayer()

            // Refresh the status label every 500 ms while this item's video is playing
            handler.post(object : Runnable {
                override fun run() {
                    // While an ad plays, only the label is shown, without elapsed time.
                    if (VideoPlayerManager.INSTANCE.isPlayingAd())
                        showNowPlaying()
                    else
                        showNowPlayingWithDuration()
                    // The loop reschedules itself only while this item is still the one playing;
                    // otherwise it clears the label once and stops.
                    if (VideoPlayerManager.INSTANCE.isPlayingVideo(feedItem)) {
                        handler.postDelayed(this, 500)
                    } else {
                        clearStatus()
                    }
                }
            })
        } else {
            val playerView = itemView.findViewById<PlayerView>(ViewIds.viewListItemPlayer)
            // INVISIBLE rather than GONE keeps the player's space in the layout, so the row's
            // height does not change.
            playerView.visibility = View.INVISIBLE

            clearStatus()
        }
    }

    fun shareVideo(feedItem: DataHolder<FeedVideo>, listener: VideoFeedListener?, position: Int) {
        activity?.let {
            val sectionId = AppUtils.getCurrentSectionId(it)
            val nodeId = AppUtils.getCurrentNodeLabel(it)
            // The ad URI is built from the "videos" label, the current section and node, and this
            // item.
            val advUri = AdsUrls.builder.buildUri(itemView.context, "videos", sectionId, nodeId, feedItem)
            VideoPlayerManager.INSTANCE.startPlayback(itemView.findViewById<PlayerView>(ViewIds.viewListItemPlayer), it, feedItem, true, false,
                    object : VideoPlayerManager.FullScreenListener {
                        override fun onClosingFullScreenPlayer() {
                            // Playback resumes 500 ms after the full-screen player closes, on the
                            // looper of the thread that runs this callback.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    VideoPlayerManager.INSTANCE.play(it)
                                }
                            }, 500)
                        }

                        override fun onVideoSelected(selectedItem: DataHolder<FeedVideo>) {
                            // Forwards the selection only when it equals this row's item, so other
                            // rows' listeners ignore it.
                            if (feedItem == selectedItem) listener?.videoSelected(position)
                        }

                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            // Rebinding on every state change keeps player visibility and the
                            // status loop in step with the manager.
                            bindPlayer(feedItem)
                            // End of playback is reported only when the manager's current URL
                            // matches this item, so a holder whose item has changed stays silent.
                            if (playbackState == Player.STATE_ENDED && VideoPlayerManager.INSTANCE.isSameVideoUrl(feedItem))
                                listener?.videoEnded(position)
                        }


                    },
                    null, advUri, true)
        }
    }


    /**
     * Each of the three share listeners forwards a click with the bound item to one listener
     * callback; with a null listener the click is ignored.
     */
    private class CommonShareListener(private val listener: VideoFeedListener?, private val feedItem: DataHolder<FeedVideo>) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.onCommonShareClick(feedItem)
        }
    }

    private class TwitterShareListener(private val listener: VideoFeedListener?, private val feedItem: DataHolder<FeedVideo>) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.onTwitterShareClick(feedItem)
        }
    }

    private class FacebookShareListener(private val listener: VideoFeedListener?, private val feedItem: DataHolder<FeedVideo>) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.onFacebookShareClick(feedItem)
        }
    }

}
