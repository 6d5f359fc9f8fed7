/*
 * Loads a single ad into this frame layout and shows it once the ad arrives. A caller passes an ad
 * unit id and a targeting map to setAdUnitWithParams, whose "pagetype" entry chooses the allowed
 * banner sizes. getNativeAdView then builds one AdLoader that accepts unified native, content,
 * custom template or publisher banner ads, rewrites the targeting values and starts the request.
 * Whichever format comes back is inflated or wrapped, filled by the matching populate method and
 * added as a child. A successful load sets isAdsLoaded and fades the view in, after which later
 * calls only re-record custom template impressions.
 */
package com.galvimex.andtvanouvelles.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.formats.PublisherAdViewOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.galvimex.andtvanouvelles.NetcoApplication
import com.nurun.lcn.R

class BannerItemWidgetView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : FrameLayout
(context, attrs, defStyleAttr) {

    // Assigned in setAdUnitWithParams right before getNativeAdView reads it, so getNativeAdView
    // must not run first or the lateinit access throws.
    private lateinit var adUnitId : String

    // Keys are sent to the ad request unchanged, and values are rewritten in getNativeAdView. The
    // PAGE entry also picks the size list.
    private var params : Map<String, String> = emptyMap()
    // Set to true only by the loader's onAdLoaded callback. While it is false, setAdUnitWithParams
    // starts a new request. Once it is true, calls only record impressions.
    private var isAdsLoaded: Boolean = false

    private var lastClickTime: Long = 0
    private val minClickInterval: Long = 1000L

    // PAGE is the map key read for size selection. The upper-case values are page types, and
    // SECTION and STORY are the targeting values that feed and article types are replaced with.
    companion object {
        const val TAG = "BannerItemWidget"
        const val PAGE = "pagetype"
        const val SPONSOR = "SPONSOR"
        const val ARTICLE_BOTTOM = "ARTICLE_BOTTOM"
        const val FEED_FIRST = "FEED_FIRST"
        const val FEED_SECOND = "FEED_SECOND"
        const val FEED = "FEED"
        const val VIDEO_FEED_FIRST = "VIDEO_FEED_FIRST"
        const val VIDEO_FEED_SECOND = "VIDEO_FEED_SECOND"
        const val VIDEO_FEED = "VIDEO_FEED"
        const val ARTICLE = "ARTICLE"
        const val SECTION = "section"
        const val STORY = "story"
    }


    // The sizes only constrain the publisher banner format. Native, content and custom template
    // results ignore them. Each call issues one request, and each delivered ad is added as a new
    // child without removing earlier ones.
    private fun getNativeAdView(vararg size: AdSize) {
        val adLoader = AdLoader.Builder(NetcoApplication.getAppContext(), adUnitId)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    val unifiedNativeAdView = LayoutInflater.from(NetcoApplication.getAppContext())
                            .inflate(R.layout.ad_unified_2, this@BannerItemWidgetView, false) as UnifiedNativeAdView
                    // The view is filled before it is attached. attachToRoot was false at
                    // inflation, so this addView is the only attachment.
                    populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView)
                    this@BannerItemWidgetView.addView(unifiedNativeAdView)

                }.forContentAd { ad ->
                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Inflated with a null root, so the layout's own root parameters are dropped.
                    // Wrap-content parameters are supplied explicitly to addView instead.
                    val adView = LayoutInflater.from(NetcoApplication.getAppContext()).inflate(R.layout.ad_content, null) as NativeContentAdView
                    populateContentAdView(ad, adView)
                    this@BannerItemWidgetView.addView(adView, layoutParams)
                }.forCustomTemplateAd("11790971", {
                    // Custom template ads are not bound through a native ad view here. The wrapper
                    // receives the ad object, and the impression is recorded manually once the
                    // wrapper is added.
                    val customTemplateAdView = CustomTemplateAdView(NetcoApplication.getAppContext())
                    customTemplateAdView.ad = it
                    customTemplateAdView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT)
                    this@BannerItemWidgetView.addView(customTemplateAdView)
                    // Safe call because the callback parameter is treated as nullable.
                    it?.recordImpression()
                }, null)
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .forPublisherAdView({ publisherAdView ->
                    this@BannerItemWidgetView.addView(publisherAdView as View?)
                }, *size)
                .withPublisherAdViewOptions(PublisherAdViewOptions.Builder().build())
                .withAdListener(object : AdListener() {
                    // This is the only path that marks the widget loaded and triggers the fade-in.
                    override fun onAdLoaded() {
                        setAdsLoaded(true)
                    }

                    // A failure is only logged. isAdsLoaded stays false, so the next
                    // setAdUnitWithParams call sends a fresh request.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        Log.i( "AdRequest","on load failed + $errorCode")
                    }
                }).build()
        val builder = PublisherAdRequest.Builder().addTestDevice("B64EFF55A432E01037E634CEDCA78B46")
        // The rewrite applies to every entry, not just pagetype. For example,
        // {"pagetype":"FEED_FIRST"} is sent as pagetype=section and "ARTICLE_BOTTOM" becomes
        // story. Any other value, such as "SPONSOR", is sent as is.
        for ((key, value) in params) {
            when {
                value == FEED_FIRST || value == FEED_SECOND || value == FEED || value == VIDEO_FEED_FIRST ||
                        value == VIDEO_FEED_SECOND || value == VIDEO_FEED -> {
                    builder.addCustomTargeting(key, SECTION)
                }
                value == ARTICLE_BOTTOM || value == ARTICLE -> {
                    builder.addCustomTargeting(key, STORY)
                }
                else -> {
                    builder.addCustomTargeting(key, value)
                }
            }
        }
        // Loading is asynchronous. Results arrive later through the format callbacks and the
        // AdListener above.
        adLoader.loadAd(builder.build())
    }

    // Asset views are registered on adView first, and setNativeAd comes last so the SDK sees the
    // final set of views to track.
    private fun populateContentAdView(nativeContentAd : NativeContentAd, adView : NativeContentAdView) {
        adView.headlineView = adView.findViewById(R.id.contentad_headline)
        adView.bodyView = adView.findViewById(R.id.contentad_body)
        adView.callToActionView = adView.findViewById(R.id.contentad_call_to_action)
        adView.logoView = adView.findViewById(R.id.contentad_logo)
        adView.advertiserView = adView.findViewById(R.id.contentad_advertiser)

        (adView.headlineView as TextView).text = nativeContentAd.headline
        (adView.bodyView as TextView).text = nativeContentAd.body
        (adView.callToActionView as TextView).text = nativeContentAd.callToAction
        (adView.advertiserView as TextView).text = nativeContentAd.advertiser

        val vc : VideoController = nativeContentAd.videoController

        val mediaView = adView.findViewById<MediaView>(R.id.contentad_media)!!
        val mainImageView = adView.findViewById<ImageView>(R.id.contentad_image)!!

        // With video, the media view is used and the static image is hidden. Without video, only
        // the first image is shown, and an empty image list leaves the image view blank but still
        // registered.
        if (vc.hasVideoContent()) {
            mainImageView.visibility = View.GONE
            adView.mediaView = mediaView
        } else {
            mediaView.visibility = View.GONE
            adView.imageView = mainImageView
            val images = nativeContentAd.images
            if (images.size > 0) {
                mainImageView.setImageDrawable(
                        images[0].drawable)
            }
        }

        val logoView = nativeContentAd.logo
        if (logoView == null) {
            // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no
            // logo.
            adView.logoView.visibility = View.INVISIBLE
        } else {
            (adView.logoView as ImageView).setImageDrawable(logoView.drawable)
            adView.logoView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd)
    }

    // This follows the same bind-then-setNativeAd order as populateContentAdView, with more
    // optional assets. Each asset that is null is made INVISIBLE so the layout does not shift.
    private fun populateUnifiedNativeAdView(unifiedNativeAd: UnifiedNativeAd,
                                            unifiedNativeAdView : UnifiedNativeAdView) {

        val vc : VideoController = unifiedNativeAd.videoController

        val mediaView = unifiedNativeAdView.findViewById<MediaView>(R.id.ad_media)!!
        val mainImageView = unifiedNativeAdView.findViewById<ImageView>(R.id.ad_image)!!

        if (vc.hasVideoContent()) {
            unifiedNativeAdView.mediaView = mediaView
            mainImageView.visibility = View.GONE
        } else {
            unifiedNativeAdView.imageView = mainImageView
            mediaView.visibility = View.GONE
            val images = unifiedNativeAd.images
            if (images.size > 0) {
                mainImageView.setImageDrawable(
                        images[0].drawable)
            }
        }

        // The views are looked up by id in the unified layout. The casts below assume the
        // headline, body, price, store and advertiser views are TextViews and the call to action
        // is a Button.
        unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById<TextView>(R.id.ad_headline)
        unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById<TextView>(R.id.ad_body)
        unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById<Button>(R.id.ad_call_to_action)
        unifiedNativeAdView.iconView = unifiedNativeAdView.findViewById<View>(R.id.ad_app_icon)
        unifiedNativeAdView.priceView = unifiedNativeAdView.findViewById<TextView>(R.id.ad_price)
        unifiedNativeAdView.starRatingView = unifiedNativeAdView.findViewById<View>(R.id.ad_stars)
        unifiedNativeAdView.storeView = unifiedNativeAdView.findViewById<TextView>(R.id.ad_store)
        unifiedNativeAdView.advertiserView = unifiedNativeAdView.findViewById<TextView>(R.id.ad_advertiser)

        (unifiedNativeAdView.headlineView as TextView).text = unifiedNativeAd.headline

        (unifiedNativeAdView.bodyView as TextView).text = unifiedNativeAd.body
        (unifiedNativeAdView.callToActionView as Button).text = unifiedNativeAd.callToAction

        // The icon is read twice. The null check and the drawable assignment both go through the
        // ad's icon getter.
        if (unifiedNativeAd.icon == null) {
            unifiedNativeAdView.iconView.visibility = View.INVISIBLE
        } else {
            val icon: NativeAd.Image = unifiedNativeAd.icon
            (unifiedNativeAdView.iconView as ImageView).setImageDrawable(
                    icon.drawable)
            unifiedNativeAdView.iconView.visibility = View.VISIBLE
        }

        if (unifiedNativeAd.price == null) {
            unifiedNativeAdView.priceView.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.priceView.visibility = View.VISIBLE
            (unifiedNativeAdView.priceView as TextView).text = unifiedNativeAd.price
        }

        if (unifiedNativeAd.store == null) {
            unifiedNativeAdView.storeView.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.storeView.visibility = View.VISIBLE
            (unifiedNativeAdView.storeView as TextView).text = unifiedNativeAd.store
        }

        // starRating is checked for null and then converted to the Float a RatingBar expects, for
        // example 4.5 becomes 4.5f.
        if (unifiedNativeAd.starRating == null) {
            unifiedNativeAdView.starRatingView.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.starRatingView as RatingBar).rating = unifiedNativeAd.starRating!!.toFloat()
            unifiedNativeAdView.starRatingView.visibility = View.VISIBLE
        }

        if (unifiedNativeAd.advertiser == null) {
            unifiedNativeAdView.advertiserView.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.advertiserView as TextView).text = unifiedNativeAd.advertiser
            unifiedNativeAdView.advertiserView.visibility = View.VISIBLE
        }

        unifiedNativeAdView.setNativeAd(unifiedNativeAd)
    }


    // post queues the 250 ms alpha animation on the view's message queue, so it can be called from
    // the loader callback. Passing false would fade the view out instead.
    private fun setAdsLoaded(loaded: Boolean) {
        isAdsLoaded = loaded
        post { animate().alpha(if (loaded) 1f else 0f).setDuration(250) }
    }

    // The first element of the pair is the ad unit id and the second is the targeting map. For
    // example, pagetype ARTICLE_BOTTOM requests 320x50 or 300x50. A missing or unknown pagetype
    // falls to the else list of standard sizes.
    fun setAdUnitWithParams(pair: Pair<String,  Map<String, String>>) {
        if(!isAdsLoaded) {
            this.adUnitId = pair.first
            this.params = pair.second
            Log.d(TAG, "setUnitId() adId = $adUnitId custom params = $params")
            when (this.params[PAGE]) {
                SPONSOR -> getNativeAdView(AdSize(300, 125))
                ARTICLE_BOTTOM -> getNativeAdView(AdSize(320, 50), AdSize(300, 50))
                ARTICLE -> getNativeAdView(AdSize.FLUID, AdSize(300, 250), AdSize(300, 600))
                VIDEO_FEED, VIDEO_FEED_SECOND, FEED, FEED_SECOND ->
                    getNativeAdView(AdSize.FLUID, AdSize(300, 250), AdSize(300, 125), AdSize(320, 100), AdSize(320, 50), AdSize(300, 50))
                VIDEO_FEED_FIRST, FEED_FIRST -> getNativeAdView(AdSize.FLUID, AdSize(300, 600), AdSize(320, 480), AdSize(300, 250))
                else -> getNativeAdView(AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.FLUID, AdSize(300, 50), AdSize(300, 125))
            }
        } else {
            // Once an ad has loaded, repeated calls send no new request. They only record another
            // impression on each custom template child, and other ad formats are left untouched.
            this.children.forEach {
                if(it is CustomTemplateAdView) {
                    it.ad?.recordImpression()
                }
            }
        }
    }
}
