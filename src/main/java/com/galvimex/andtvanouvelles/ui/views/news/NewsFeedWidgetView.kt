/*
 * Renders one NewsFeed item as a card and keeps it in step with the list and screen lifecycle.
 * Assigning newsFeed calls updateContent, which first resets every part of the card to a default,
 * then uses storyFormat and the gallery and video checks to decide what is shown, loads the
 * thumbnail, and rebinds the favorite button, the suggestion rows and the card click.
 * newsFeedEventListener supplies favorite state, adapter position and screen name for the
 * analytics events, and it receives the clicks. For gallery feeds, an Rx interval pages the
 * gallery forward; the shared disposable and lastAutoSelectedGalleryPosition let each tick tell
 * its own moves apart from user swipes. The lifecycle callbacks pass pause, play, stop and release
 * on to the shared VideoPlayerManager.
 */
package com.galvimex.andtvanouvelles.ui.views.news

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics
import com.galvimex.andtvanouvelles.api.common.models.ContentItem
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.helpers.ImageUrls
import com.galvimex.andtvanouvelles.newsdetails.PhotoPagerAdapter
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.repository.ViewHelper
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider
import com.galvimex.andtvanouvelles.util.ext.RxExtKt
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.nurun.lcn.R
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Subclasses can override getLayoutResId to inflate another layout. Because init calls it during
 * construction, an override runs before the subclass's own fields are initialized, so it must not
 * read them.
 */
open class NewsFeedWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), NewsViewLifecycle {

    companion object {
        private const val TAG: String = "NewsFeedWidgetView"
    }

    /**
     * Used only to read currentTabTitle for analytics events; when null, the events get a null tab
     * title.
     */
    var currentTabPositionInterface: CurrentTabProvider? = null
    /**
     * Holds the running auto-scroll subscription. Each launch disposes the previous one, and
     * detach and onStop dispose it.
     */
    var disposable: Disposable? = null
    /**
     * The page the auto-scroller last chose. When the pager's current item differs from it on a
     * tick, the user has swiped. It starts at 0, which matches the pager's first page.
     */
    private var lastAutoSelectedGalleryPosition = 0
    var newsFeed: NewsFeed? = null
        set(value) {
            field = value
            // Assigning null leaves the previous content on screen; a non-null feed rebinds the
            // whole card.
            value?.run { updateContent(this) }
        }
    var newsFeedEventListener: FavoriteNewsView? = null
        set(value) {
            field = value
            // The favorite button's visibility and tint depend on the listener, so the button is
            // refreshed as soon as the listener changes.
            updateFavoriteButton()
        }
    /**
     * Fires on every page selection, whether the user swiped or the auto-scroller moved. It sends
     * a SLIDE_SHOW event whose label is the page position. Without a listener, the event falls
     * back to adapter position 0, an empty screen name and not-favorite.
     */
    private val galleryPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            Log.d(TAG, "feedId = ${newsFeed?.id} onPageSelected position = $position")
            val galleryPager = findViewById<ViewPager>(ViewIds.galleryPager)
            // This cast relies on updateContent installing a PhotoPagerAdapter before it registers
            // this listener.
            val adapter = galleryPager.adapter as PhotoPagerAdapter
            val contentItem: ContentItem? = adapter.getPhoto(position)
            val listener = newsFeedEventListener
            val feed = newsFeed
            val adapterPosition = listener?.getAdapterPosition(feed?.id ?: "") ?: 0
            val screenName = listener?.getScreenName() ?: ""
            val isFavorite = newsFeedEventListener?.isFavoriteFeed(feed?.id ?: "") ?: false
            // No event is sent for a position where the adapter has no photo.
            if (contentItem != null) {
                NewsAnalytics.sendUserArticleEventWithAction(
                    context,
                    NewsAnalytics.NewsEvent.SLIDE_SHOW,
                    contentItem.title,
                    "$position",
                    screenName,
                    feed,
                    isFavorite,
                    adapterPosition,
                    "slideshow_swipe", currentTabPositionInterface?.currentTabTitle
                )
            }
        }
    }

    @LayoutRes
    private val layoutResId = R.layout.widget_news_feed_item

    init {
        // Attaches the inflated layout as children of this view, so every later findViewById looks
        // inside it.
        inflate(context, getLayoutResId(), this)
    }

    /**
     * Restores the default image state: the gradient and the static thumbnail are shown, and the
     * GIF container and player preview are hidden. updateContent may hide the thumbnail again
     * afterwards for galleries.
     */
    private fun hideGifPreview() {
        findViewById<ImageView>(ViewIds.gradient).visibility = View.VISIBLE
        findViewById<FrameLayout>(ViewIds.previewGifContainer).visibility = View.GONE
        findViewById<PlayerView>(ViewIds.playerPreview).visibility = View.GONE
        findViewById<ImageView>(ViewIds.thumbnail).visibility = View.VISIBLE
    }

    private fun initRelatedNews(news: NewsFeed) {
        // Suggestions appear only for this story format; every other format hides the container.
        if (news.storyFormat == "CLASSIC_WITH_STORY_TO_READ_ALSO") {
            // A null toReadAlso is treated like an empty list, which hides the container.
            val stories = news.toReadAlso ?: listOf()
            if (stories.isEmpty()) {
                findViewById<LinearLayout>(ViewIds.suggestionsContainer).visibility = View.GONE
                return
            }
            findViewById<LinearLayout>(ViewIds.suggestionsContainer).visibility = View.VISIBLE
            // Row i shows story i. For example, with two stories, suggestion1 and suggestion2 are
            // shown and suggestion3 is set to GONE; stories beyond the third are ignored.
            listOf(R.id.suggestion1, R.id.suggestion2, R.id.suggestion3).forEach {
                stories.getOrNull(listOf(R.id.suggestion1, R.id.suggestion2, R.id.suggestion3).indexOf(it)).let { relatedNews ->
                    val findViewById = findViewById<View>(it)
                    findViewById.visibility = if (relatedNews != null) View.VISIBLE else View.GONE
                    if (relatedNews==null) return@let
                    // The tag holds the story, so the click handler reads the story bound at click
                    // time rather than a captured variable.
                    findViewById.tag = relatedNews
                    findViewById.setOnClickListener { view ->
                        val clickedNews = view.tag as NewsFeed
                        val isFavorite = newsFeedEventListener?.isFavoriteFeed(clickedNews.id) ?: false
                        // The favorite state comes from the clicked story, but the adapter
                        // position comes from the parent feed.
                        val adapterPosition = newsFeedEventListener?.getAdapterPosition(news.id) ?: 0
                        val screenName = newsFeedEventListener?.getScreenName() ?: ""

                        NewsAnalytics.sendUserArticleEvent(
                            context,
                            NewsAnalytics.NewsEvent.CLICK_TO_SUGGESTED_NEWS,
                            clickedNews.id,
                            screenName,
                            clickedNews,
                            isFavorite,
                            adapterPosition,
                            "suggestedNews_open", currentTabPositionInterface?.currentTabTitle
                        )

                        newsFeedEventListener?.onNewsClick(clickedNews)
                    }

                    val relatedNewsImage = findViewById.findViewById<ImageView>(R.id.news_small_image)
                    val title = findViewById.findViewById<TextView>(R.id.news_title)
                    // Video wins over gallery, so a story with both shows the play icon.
                    relatedNewsImage.setImageResource(when {
                        relatedNews.hasVideo -> R.drawable.ic_play_24dp
                        relatedNews.hasPhotoGallery -> R.drawable.ic_gallery_24dp
                        else -> R.drawable.ic_sort_button_with_three_lines
                    })
                    // Tints whichever icon was chosen white.
                    relatedNewsImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                    val ssb = SpannableStringBuilder()
                    val underlineSpan = UnderlineSpan()
                    // The builder is empty, so idx is 0 and the underline covers the whole title.
                    var idx = ssb.length
                    ssb.append(relatedNews.newsTitle)
                    ssb.setSpan(underlineSpan, idx, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    title.text = ssb
                }
            }
        } else {
            findViewById<LinearLayout>(ViewIds.suggestionsContainer).visibility = View.GONE
        }
    }

    /**
     * A null feed returns false, so the lifecycle callbacks can call this before any feed is
     * bound.
     */
    private fun isGalleryContent(feed: NewsFeed?): Boolean {
        if (feed == null) return false

        return feed.hasPhotoGallery
                && (feed.storyFormat == "CLASSIC" || feed.storyFormat == "CLASSIC_WITH_SMALL_LEAD")
    }

    /**
     * Used only to pick the video icon. updateContent checks it only after the gallery test fails,
     * so a CLASSIC feed with both a gallery and a video shows as a gallery.
     */
    private fun isVideoContent(feed: NewsFeed): Boolean = feed.hasVideo
            && (feed.storyFormat == "CLASSIC"
            || feed.storyFormat == "CLASSIC_WITH_SMALL_LEAD"
            || feed.storyFormat == "CLASSIC_WITH_VIDEO"
            || feed.storyFormat == "FORMAT_WITH_ONLY_VIDEO")

    private fun launchGalleryAutoScroll() {
        // Disposing first stops repeated calls from attach and onStart from stacking two timers.
        disposable?.dispose()
        // Every tick moves one page forward (wrapping to the first one) unless the user swiped meanwhile
        val observable = Flowable.interval(
            ServiceLocator.instance.initConfig.galleryUpdateIntervalMs,
            TimeUnit.MILLISECONDS
        )
            .map {
                // If the current item still equals the last auto-selected page, the user has not
                // swiped, so the next page is chosen. Otherwise the current item passes through
                // unchanged.
                var currentItem = findViewById<ViewPager>(ViewIds.galleryPager).currentItem
                if (currentItem == lastAutoSelectedGalleryPosition) {
                    currentItem++
                    if (currentItem >= findViewById<ViewPager>(ViewIds.galleryPager).adapter?.count ?: 0) {
                        currentItem = 0
                    }
                    lastAutoSelectedGalleryPosition = currentItem
                }
                currentItem
            }
        // Emissions are delivered on the main thread, where the pager is updated.
        disposable = RxExtKt.observeFlowableOnMainThread(observable)
            .subscribe {
                Log.d(TAG, "feedId = ${newsFeed?.id} launchGalleryAutoScroll subscribe position $it")
                // A value that differs from the last auto-selected page means the user swiped. The
                // value is adopted as the new base without moving the pager, and the next tick
                // advances from there.
                if (it != lastAutoSelectedGalleryPosition) {
                    lastAutoSelectedGalleryPosition = it
                } else {
                    // Page 1 is applied after an extra 1000 ms; every other page is applied at
                    // once with a smooth scroll.
                    if (it != 1) {
                        findViewById<ViewPager>(ViewIds.galleryPager).setCurrentItem(it, true)
                    } else {
                        Handler().postDelayed({
                            findViewById<ViewPager>(ViewIds.galleryPager).setCurrentItem(it, true)
                        }, 1000)
                    }
                }
            }
    }

    private fun updateContent(feed: NewsFeed) {
        // Everything below resets the card first, because the same view can be rebound with a
        // different feed.
        Log.d(TAG, "feedId = ${newsFeed?.id} updateContent")
        ViewHelper.instance.bindFeedLabel(feed, findViewById(ViewIds.includeFeedLabel))

        findViewById<TextView>(ViewIds.newsTitle).text = feed.newsTitle
        findViewById<TextView>(ViewIds.newsDescription).visibility = View.GONE
        findViewById<ImageView>(ViewIds.topRightIcon).visibility = View.GONE
        findViewById<CirclePageIndicator>(ViewIds.indicator).visibility = View.GONE
        findViewById<ViewPager>(ViewIds.galleryPager).visibility = View.INVISIBLE
        findViewById<ImageView>(ViewIds.thumbnail).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.bottomContainer).visibility = View.VISIBLE
        hideGifPreview()

        // Formats not listed here keep the defaults set above.
        when (feed.storyFormat) {
            "CLASSIC_WITH_SMALL_LEAD" -> {
                findViewById<TextView>(ViewIds.newsDescription).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.newsDescription).text = feed.lead
            }
            "CLASSIC" -> { /* Do nothing */ }
            "FORMAT_PROMO" -> {
                findViewById<LinearLayout>(ViewIds.bottomContainer).visibility = View.GONE
            }
        }

        if (isGalleryContent(feed)) {
            findViewById<ImageView>(ViewIds.topRightIcon).visibility = View.VISIBLE
            findViewById<CirclePageIndicator>(ViewIds.indicator).visibility = View.VISIBLE
            findViewById<ViewPager>(ViewIds.galleryPager).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.thumbnail).visibility = View.GONE
            findViewById<ImageView>(ViewIds.topRightIcon).setImageResource(R.drawable.ic_gallery_24dp)
            // A new adapter is created on every bind, replacing any earlier one.
            val photoPagerAdapter = PhotoPagerAdapter(600)
            findViewById<ViewPager>(ViewIds.galleryPager).adapter = photoPagerAdapter
            findViewById<ViewPager>(ViewIds.galleryPager).addOnPageChangeListener(galleryPageChangeListener)
            findViewById<CirclePageIndicator>(ViewIds.indicator).setViewPager(
                findViewById<ViewPager>(ViewIds.galleryPager)
            )
            // Only the first five photos are shown. A null gallery leaves the adapter empty.
            feed.photoGallery?.let { photoPagerAdapter.setPhotos(feed, it.photos?.take(5)) }
            photoPagerAdapter.setClickListener(object : PhotoPagerAdapter.PhotoClickListener {
                override fun onPhotoClick(view: View?, position: Int): Boolean {
                    // Tapping any photo opens the whole feed rather than that photo.
                    newsFeedEventListener?.onNewsClick(feed)
                    return true
                }
            })
        } else if (isVideoContent(feed)) {
            findViewById<ImageView>(ViewIds.topRightIcon).setImageResource(R.drawable.ic_video_24dp)
            findViewById<ImageView>(ViewIds.topRightIcon).visibility = View.VISIBLE
        }

        // Only when no gallery took its place, which is the only path that hides the thumbnail.
        if (findViewById<ImageView>(ViewIds.thumbnail).visibility == View.VISIBLE) {
            val url = ImageUrls.resolvePhotoUrl(context, feed.mainPhoto, "16x9", 600, feed.version)
            val placeholderColor = ContextCompat.getColor(context, R.color.primary_dark_color)
            val section = AppUtils.getCurrentSection(context)
            // The current section's color shows behind the placeholder while the image loads;
            // primary_dark_color is used when there is no section.
            val backgroundColor = section?.color ?: placeholderColor

            findViewById<ImageView>(ViewIds.thumbnail).setBackgroundColor(backgroundColor)
            // The loaded image fades in over 250 ms.
            Glide.with(context).load(url).apply(RequestOptions().placeholder(R.drawable.placeholder))
                .transition(DrawableTransitionOptions.withCrossFade(250))
                .into(findViewById<ImageView>(ViewIds.thumbnail))
        }

        updateFavoriteButton()

        initRelatedNews(feed)

        // The card's click handler captures this feed; the next bind replaces it.
        this.setOnClickListener {
            newsFeedEventListener?.onNewsClick(feed)
        }
    }

    private fun updateFavoriteButton() {
        // The button is hidden when there is no listener or when the listener hides it. In that
        // case no click handler or tint is set.
        val visible = newsFeedEventListener != null
            && newsFeedEventListener!!.isVisibleFavoriteButton()
        findViewById<ImageView>(ViewIds.favoriteButton).visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            return
        }
        findViewById<ImageView>(ViewIds.favoriteButton).setOnClickListener {
            // Reads newsFeed at click time; the click does nothing if no feed is bound.
            val feed = newsFeed
            if (feed != null) {
                newsFeedEventListener?.onFavoriteButtonClick(feed)
            }
        }
        val isFavorite = newsFeedEventListener != null
            && newsFeedEventListener!!.isFavoriteFeed(newsFeed?.id ?: "")
        val favoriteIconColorResId = if (isFavorite) R.color.favorite_icon_active_color else R.color.favorite_icon_disable_color
        val favoriteIconColor = ContextCompat.getColor(context, favoriteIconColorResId)
        findViewById<ImageView>(ViewIds.favoriteButton).setColorFilter(favoriteIconColor, PorterDuff.Mode.SRC_IN)
    }

    @LayoutRes
    protected open fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Auto-scroll runs only for gallery feeds. It is also started from onStart, and
     * launchGalleryAutoScroll calls dispose() on any previous disposable first.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "feedId = ${newsFeed?.id} onAttachedToWindow")
        if (isGalleryContent(newsFeed)) {
            launchGalleryAutoScroll()
        }
    }

    /**
     * Releases the shared VideoPlayerManager, not a player owned by this view.
     */
    open fun onDestroy() {
        Log.d(TAG, "onDestroy()")
        VideoPlayerManager.INSTANCE.release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "feedId = ${newsFeed?.id} onDetachedFromWindow")
        // Stops auto-scroll. The page listener is removed only for gallery feeds, the only case
        // where updateContent added it.
        disposable?.dispose()
        if (isGalleryContent(newsFeed)) {
            findViewById<ViewPager>(ViewIds.galleryPager).removeOnPageChangeListener(galleryPageChangeListener)
        }
    }

    override fun onPause() {
        Log.d(TAG, "onPause()")
        // A context that is not an Activity is passed as null.
        VideoPlayerManager.INSTANCE.pause(context as? Activity)
    }

    open fun onResume() {
        Log.d(TAG, "onResume()")
        VideoPlayerManager.INSTANCE.play(context as? Activity)
    }

    override fun onStart() {
        // Restarts auto-scroll after onStop; launchGalleryAutoScroll disposes any timer already
        // running.
        Log.d(TAG, "onStart()")
        if (isGalleryContent(newsFeed)) {
            launchGalleryAutoScroll()
        }
    }

    override fun onStop() {
        Log.d(TAG, "onStop()")
        // Stops auto-scroll but keeps the page listener, so swipes still send analytics.
        disposable?.dispose()
    }

    open fun setUserVisibilityHint(isVisibleToUser: Boolean) {
        Log.d(TAG, "setUserVisibilityHint(isVisibleToUser = $isVisibleToUser)")
        // Only becoming invisible has an effect: it stops playback. Becoming visible does nothing
        // here.
        if (!isVisibleToUser) {
            VideoPlayerManager.INSTANCE.stop(context as? Activity)
        }
    }
}
