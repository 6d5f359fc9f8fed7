/*
 * Lets JavaScript in a web page open photo details for items of one news feed. Each call looks up
 * an object by id in the feed, casts it to the expected photo type, and starts
 * PhotoDetailsActivity with a list of photos and the index to start from.
 */
package com.galvimex.andtvanouvelles

import android.content.Context
import android.webkit.JavascriptInterface
import com.galvimex.andtvanouvelles.activity.PhotoDetailsActivity
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.api.common.models.PhotoGalleryItem
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem

class WebAppBridge(
    private val context: Context,
    private val feed: NewsFeed
) {

    @JavascriptInterface
    fun onGalleryPhotoClick(galleryId: String, position: Int) {
        // Throws if the object found for this id is not a PhotoGalleryItem. position indexes
        // gallery.displayablePhotos, the photos the slides show.
        val gallery = feed.getSecondaryObjectById(galleryId) as PhotoGalleryItem
        context.startActivity(
            PhotoDetailsActivity.getLaunchIntent(
                context,
                feed,
                gallery.displayablePhotos,
                position
            )
        )
    }

    @JavascriptInterface
    fun onPhotoClick(photoId: String) {
        // Throws if the id finds nothing or finds a non-photo object. The single photo becomes a
        // one-item list, so the start index is 0.
        val photo = feed.getSecondaryObjectById(photoId) as PhotoItem
        context.startActivity(
            PhotoDetailsActivity.getLaunchIntent(
                context,
                feed,
                arrayOf(photo).asList(),
                0
            )
        )
    }

    companion object {
        @JvmField
        var INTERFACE_NAME = "WebAppInterface"
    }
}
