/*
 * Supplies the pages of a news-detail pager: one NewsDetailsFragment for each feed in mFeeds, or a
 * single page built from the notification's reference number when the list is empty.
 * getItemPosition tells the pager which existing fragments it can keep and which it must recreate,
 * based on whether their feed content is loaded.
 */
package com.galvimex.andtvanouvelles.newsdetails

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.data.bo.NotificationNewsFeed
import com.galvimex.andtvanouvelles.fragment.NewsDetailsFragment

class NewsDetailsPagerAdapter(fm: FragmentManager,
                              private var mFeeds: List<NewsFeed>, private var notificationFeed: NotificationNewsFeed?,
                              private var category: String?, private var usePrimaryCategoryColor: Boolean) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return if (mFeeds.isNotEmpty()) {
            mFeeds.size
        } else if (TextUtils.isEmpty(notificationFeed?.referenceNo)) {
            0
        } else {
            1
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        if (`object` is Fragment) {
            val args = `object`.arguments!!
            val feed = args.getSerializable("feed") as NewsFeed
            // A page whose feed already had content is kept. A page made without content is kept
            // only while the matching entry in mFeeds still lacks content, so once content
            // arrives, or the feed is gone, POSITION_NONE makes the pager rebuild it.
            if (feed.content != null) return PagerAdapter.POSITION_UNCHANGED
            val index = mFeeds.indexOf(feed)
            if (index >= 0) {
                val current = mFeeds[index]
                if (current.content == null) return PagerAdapter.POSITION_UNCHANGED
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        return if (mFeeds.isEmpty()) {
            NewsDetailsFragment.newInstance(notificationFeed?.referenceNo, usePrimaryCategoryColor)
        } else {
            NewsDetailsFragment.newInstance(mFeeds[position], category, usePrimaryCategoryColor)
        }
    }
}
