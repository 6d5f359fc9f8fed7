/*
 * Holds one news story read by Gson from JSON, plus derived properties that choose the headline,
 * timestamp, platform content and media element to display. The constructor fields map one-to-one
 * to JSON keys. Every derived property recomputes on each read from those immutable fields. Media
 * lookups check mainElement first and then scan secondaryObjects in list order, returning the
 * first match. Being Serializable, the object can only be Java-serialized if every nested item
 * type is Serializable as well.
 */
package com.galvimex.andtvanouvelles.api.common.models

import android.os.Build
import android.text.Html
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields Gson fills by
 * reflection.
 */
@Keep
data class NewsFeed(
        @SerializedName("id") val id: String,
        @SerializedName("createdDate") val createdDate: Long,
        @SerializedName("updatedDate") val updatedDate: Long,
        @SerializedName("version") val version: Int,
        @SerializedName("referenceNo") val referenceNo: String?,
        @SerializedName("pageViews") val pageViews: Int?,
        @SerializedName("strapLine") val strapLine: String?,
        @SerializedName("mobileHeadline") val mobileHeadline: String?,
        @SerializedName("headline") val headline: String?,
        @SerializedName("smallHeadline") val smallHeadline: String?,
        @SerializedName("lead") val lead: String?,
        @SerializedName("smallLead") val smallLead: String?,
        @SerializedName("websiteId") val websiteId: String?,
        @SerializedName("activationDate") val activationDate: Long,
        @SerializedName("datelineUpdateDate") val datelineUpdateDate: Long,
        @SerializedName("datelineCreationDate") val datelineCreationDate: Long,
        @SerializedName("datelineCreationDay") val datelineCreationDay: Long,
        @SerializedName("storyType") val storyType: String?,
        @SerializedName("storyFormat") val storyFormat: String?,
        @SerializedName("canonicalUrl") val canonicalUrl: String?,
        @SerializedName("breakingNews") val breakingNews: Boolean,
        @SerializedName("notification") val notification: Boolean,
        @SerializedName("relativeUrl") val relativeUrl: String?,
        @SerializedName("breakingNewsStatusCode") val breakingNewsStatusCode: String?,
        @SerializedName("label") val label: String?,
        @SerializedName("killed") val killed: Boolean,
        @SerializedName("sourceName") private val _sourceName: String?,
        @SerializedName("authoringInfo") private val _authoringInfo: String?,
        @SerializedName("important") val important: Boolean,
        @SerializedName("hasVideo") val hasVideo: Boolean,
        @SerializedName("hasPhotoGallery") val hasPhotoGallery: Boolean,
        @SerializedName("subscriberOnly") val subscriberOnly: Boolean,
        @SerializedName("missingAudioContent") val missingAudioContent: Boolean,
        @SerializedName("external") val external: Boolean,
        @SerializedName("hideMainPhoto") val hideMainPhoto: Boolean,
        @SerializedName("hideOnMobile") val hideOnMobile: Boolean,
        @SerializedName("restrictedContent") val restrictedContent: Boolean,
        @SerializedName("sponsoredContent") val sponsoredContent: Boolean,
        @SerializedName("commentCount") val commentCount: Int,
        @SerializedName("shareCount") val shareCount: Int,
        @SerializedName("enableUserComments") val enableUserComments: Boolean,
        @SerializedName("keywords") val keywords: List<String>?,
        @SerializedName("assignments") val assignments: List<SectionAssignment>?,
        @SerializedName("mainPhoto") val mainPhoto: PhotoItem?,
        @SerializedName("secondaryObjects") val secondaryObjects: List<ContentItem>?,
        @SerializedName("toReadAlso") val toReadAlso: List<NewsFeed>?,
        @SerializedName("mainElement") val mainElement: ContentItem?,
        @SerializedName("contents") val contents: List<PlatformContent>?
) : Serializable {

    companion object {
        /**
         * isImportantBreakingNews compares only against this first status.
         */
        private const val BREAKING_NEWS_STATUS_FIRST = "STATUS_1"
        private const val BREAKING_NEWS_STATUS_SECOND = "STATUS_2"
        const val TYPE_CLASSIC = "CLASSIC"
        const val TYPE_FORMAT_PROMO = "FORMAT_PROMO"
        const val TYPE_FORMAT_WITH_ONLY_VIDEO = "FORMAT_WITH_ONLY_VIDEO"
        const val TYPE_CLASSIC_WITH_SMALL_LEAD = "CLASSIC_WITH_SMALL_LEAD"
        const val TYPE_CLASSIC_WITH_STORY_TO_READ_ALSO = "CLASSIC_WITH_STORY_TO_READ_ALSO"
        const val TYPE_CLASSIC_WITH_VIDEO = "CLASSIC_WITH_VIDEO"
    }

    fun getSourceInfo(): String? = _sourceName

    // Parses the HTML byline to plain text, strips every newline and trims the ends, so a
    // paragraph-wrapped byline becomes a single line.
    fun getAuthoringInfo() = try {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and up use the flag-taking overload; FROM_HTML_MODE_LEGACY turns block tags
            // into newlines, which the chained replace then removes.
            Html.fromHtml(_authoringInfo, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // Older devices only have the deprecated single-argument overload.
            @Suppress("DEPRECATION")
            Html.fromHtml(_authoringInfo)
        })
                .toString().replace("\n", "").trim()
    } catch (e: RuntimeException) {
        // Any RuntimeException thrown while parsing yields null instead of reaching the caller.
        null
    }

    // Prefers the content meant for mobile, otherwise falls back to the last one
    val content: PlatformContent?
        get() {
            // The first entry whose platformType equals "mobile" exactly wins; TextUtils.equals
            // also accepts a null platformType without throwing.
            contents?.forEach {
                if (TextUtils.equals(it.platformType, "mobile")) {
                    return it
                }
            }
            // Null when contents is null or empty.
            return contents?.lastOrNull()
        }

    fun hasEmbedded() = mainElement is EmbeddedItem

    // Smart cast to EmbeddedItem works because mainElement is a val of this class.
    val embedded: String?
        get() = if (mainElement is EmbeddedItem) {
            mainElement.html
        } else null

    val externalElement: ExternalLinkItem?
        get() = if (mainElement is ExternalLinkItem) {
            mainElement
        } else null

    // Any non-positive update date, including 0, counts as never updated: with update 0 and
    // creation 1000 the result is 1000, while with update 2000 it is 2000.
    val newsFeedTime: Long
        get() = if (datelineUpdateDate <= 0L) {
            datelineCreationDate
        } else datelineUpdateDate

    val newsTitle: String?
        get() = if (TextUtils.isEmpty(mobileHeadline)) {
            headline
        } else mobileHeadline

    val primaryAssignment: SectionAssignment?
        get() {
            // Returns the first primary assignment in list order, or null when there is none or
            // the list is null.
            assignments?.forEach {
                if (it.isPrimaryAssignment) {
                    return it
                }
            }
            return null
        }

    val photoGallery: PhotoGalleryItem?
        get() {
            // A gallery as mainElement takes priority over any gallery in secondaryObjects.
            if (mainElement is PhotoGalleryItem) {
                return mainElement
            }
            secondaryObjects.orEmpty().forEach {
                if (it is PhotoGalleryItem) {
                    return it
                }
            }
            return null
        }

    // Matches on each item's referenceNo, not on this story's id, and returns the first match.
    fun getSecondaryObjectById(id: String): ContentItem? {
        secondaryObjects.orEmpty().forEach {
            if (TextUtils.equals(it.referenceNo, id)) {
                return it
            }
        }
        return null
    }

    val video: VideoItem?
        get() {
            // When mainElement and secondaryObjects both hold videos, this returns mainElement,
            // while secondaryVideo returns the first secondary one.
            if (mainElement is VideoItem) {
                return mainElement
            }
            secondaryObjects.orEmpty().forEach {
                if (it is VideoItem) {
                    return it
                }
            }
            return null
        }

    fun hasLabel(): Boolean = !label.isNullOrEmpty()

    // A null or unknown status code gives false.
    val isImportantBreakingNews: Boolean
        get() = TextUtils.equals(BREAKING_NEWS_STATUS_FIRST, breakingNewsStatusCode)

    // Ignores mainElement entirely, so this can differ from video.
    val secondaryVideo: VideoItem?
        get() {
            secondaryObjects.orEmpty().forEach {
                if (it is VideoItem) {
                    return it
                }
            }
            return null
        }
}
