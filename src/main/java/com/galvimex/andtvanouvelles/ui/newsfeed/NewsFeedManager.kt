/*
 * Loads, shapes and combines news feed lists. fetchNewsFeeds requests one page of feeds from
 * commonApi, using the region endpoint for the home filter id and the section endpoint otherwise.
 * NewsFeedResponseMapper then fetches details for each "read also" story and swaps them into the
 * list by id. The other members tag feeds with DataHolder view types, merge pages by id, format
 * dates, order by update date and split HTML content.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import com.galvimex.andtvanouvelles.adapters.DataHolder
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.helpers.AppPreferences
import com.nurun.lcn.R
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object NewsFeedManager {

    /**
     * Type 2 marks a video story whose video is missing or not rendered as a GIF, and type 1
     * covers all other feeds. CLASSIC_WITH_VIDEO with hasVideo and a null video gives 2, and
     * FORMAT_WITH_ONLY_VIDEO with a GIF video gives 1.
     */
    fun wrapNewsFeeds(newNewsFeed: List<NewsFeed>): List<DataHolder<NewsFeed>> {
        val result = ArrayList<DataHolder<NewsFeed>>(newNewsFeed.size)
        for (feed in newNewsFeed) {
            var type = 1
            if ((feed.hasVideo && feed.storyFormat == "CLASSIC_WITH_VIDEO") ||
                    feed.storyFormat == "FORMAT_WITH_ONLY_VIDEO") {
                val video = feed.video
                if (video == null || !video.isRenderAsGif) {
                    type = 2
                }
            }
            result.add(DataHolder(type, feed))
        }
        return result
    }

    fun getPublishedDateText(mFeed: NewsFeed, context: Context): String {
        var refreshTimeString = context.getString(R.string.date_published,
                DateFormat.format("dd MMMM yyyy à HH:mm", mFeed.datelineCreationDate))
        // The update time, in hours and minutes only, is appended only when it differs from the
        // creation date.
        if (mFeed.datelineCreationDate != mFeed.datelineUpdateDate) {
            refreshTimeString += context.getString(R.string.date_updated,
                    DateFormat.format("HH:mm", mFeed.datelineUpdateDate))
        }
        return refreshTimeString
    }

    @Suppress("PrivatePropertyName")
    private val LogErrorConsumer = Consumer<Throwable> { Log.d("", "") }

    /**
     * Errors from the list request are logged and still reach the subscriber. Only failures while
     * combining details fall back to an empty list.
     */
    fun fetchNewsFeeds(context: Context, sectionId: String?, page: Int, pageSize: Int,
                       lastUpdate: Long): Single<List<NewsFeed>> {
        var feedList = when (sectionId) {
            "general_home_filter_id" -> {
                // The region id falls back from the stored region to the configured default, then
                // to an empty string.
                val region = AppPreferences.getRegion(context)
                val regionId = region?.apiId ?: ServiceLocator.instance.initConfig
                        .defaultRegionApiId
                ServiceLocator.instance.commonApi
                        .getNewsByRegion(regionId ?: "", page, pageSize, lastUpdate)
            }
            else -> ServiceLocator.instance.commonApi
                    .getNewsBySection(sectionId ?: "", page, pageSize, lastUpdate)
        }
        feedList = feedList.doOnError(LogErrorConsumer)
        return feedList.flatMap(NewsFeedResponseMapper)
    }

    @Suppress("PrivatePropertyName")
    private val NewsFeedResponseMapper = Function { response: NewsFeedResponse ->
        val original = response.result ?: emptyList()
        val readAlsoFeeds = response.result?.let {
            val withDetails = ArrayList<NewsFeed>()
            it.filterTo(withDetails) { feed ->
                feed.storyFormat == "CLASSIC_WITH_STORY_TO_READ_ALSO"
            }
            withDetails
        }
        // Loads details of each "read also" story, keeping the plain feed when the request fails
        val newsDetail = Single.just<List<NewsFeed>>(readAlsoFeeds)
                .toFlowable()
                .flatMap<NewsFeed> { feeds ->
                    Flowable.fromIterable(feeds)
                }
                .flatMap<NewsFeed> { newsFeed: NewsFeed ->
                    ServiceLocator.instance.commonApi
                            .getNewsDetails(newsFeed.id, true)
                            .map { newsDetailsResponse: NewsDetailsResponse -> newsDetailsResponse.result!! }
                            .onErrorResumeNext(Function { Single.just(newsFeed) })
                            .toFlowable()
                }
                .toList()
        val newsFeed = Single.just(original)

        // flatMap can finish detail requests out of order, so details are matched back by id
        // rather than by position.
        return@Function Single.zip(newsFeed, newsDetail, BiFunction<List<NewsFeed>,
                List<NewsFeed>, List<NewsFeed>> { original, withDetails ->
            Log.d("NewsManager", "original size ${original.size} withDetails = ${withDetails.size}")
            val result: MutableList<NewsFeed> = original.toMutableList()
            for (newsFeed in withDetails) {
                // Only the first feed with a matching id is replaced. Details whose id is absent
                // are dropped, so the result keeps the original size.
                val index: Int = result.indexOfFirst { it.id == newsFeed.id }
                if (index >= 0) {
                    Log.d("NewsManager", "index = $index")
                    result[index] = newsFeed
                }
            }
            Log.d("NewsManager", "result size = ${result.size}")
            result
        }).onErrorResumeNext(Function { Single.just(emptyList<NewsFeed>()) })
    }

    object NewsFeedUpdatedDateComparator : Comparator<NewsFeed> {
        override fun compare(left: NewsFeed, right: NewsFeed): Int {
            val lhsDate = left.updatedDate
            val rhsDate = right.updatedDate

            if (lhsDate < rhsDate) return 1
            if (lhsDate > rhsDate) return -1
            return 0
        }
    }

    /**
     * Old feeds keep their positions, and any whose id reappears in n is overwritten by the newer
     * object. Unseen feeds are added in incoming order, at the front when prepend is true and at
     * the end otherwise. For example, old [A, B] with n [C, B'] and prepend gives [C, A, B']. For
     * duplicate ids in old, only the last index is kept and replaced.
     */
    fun mergeNewsFeeds(old: List<NewsFeed>,
                       n: List<NewsFeed>,
                       prepend: Boolean): List<NewsFeed> {

        val oldPositionMap = mutableMapOf<String, Int>()
        for (i in 0 until old.size) {
            oldPositionMap[old[i].id] = i
        }

        val result = ArrayList<NewsFeed>(old.size + n.size)
        result.addAll(old)

        val newFeeds = mutableListOf<NewsFeed>()

        n.forEach {
            if (!oldPositionMap.containsKey(it.id)) {
                newFeeds += it
            } else {
                oldPositionMap[it.id]?.let { index -> result[index] = it }
            }
        }

        if (prepend) {
            result.addAll(0, newFeeds)
        } else {
            result.addAll(newFeeds)
        }
        return result
    }

    @Suppress("SameParameterValue")
    fun splitFirstParagraph(feed: NewsFeed): Pair<String, String> {
        val feedContent = feed.content?.content ?: ""
        var teaserText = feedContent
        var bodyText = ""
        if (!TextUtils.isEmpty(teaserText)) {
            // The teaser ends at the second closing paragraph tag, or at the first when there is
            // only one, and 4 is the length of "</p>". For "<p>a</p><p>b</p><p>c</p>", the teaser
            // is "<p>a</p><p>b" and the body is "<p>c</p>". Without any closing tag, the whole
            // content is the teaser.
            var teaserTextEndAt = teaserText.indexOf("</p>",
                    teaserText.indexOf("</p>", 0) + 4)
            if (teaserTextEndAt == -1) {
                teaserTextEndAt = teaserText.indexOf("</p>", 0)
            }
            val endIndex = if (teaserTextEndAt != -1) teaserTextEndAt else teaserText.length
            teaserText = teaserText.substring(0, endIndex)

            bodyText = if (teaserTextEndAt != -1)
                feedContent.substring(teaserTextEndAt + 4, feedContent.length)
            else
                ""
        }
        return Pair(teaserText, bodyText)
    }


}
