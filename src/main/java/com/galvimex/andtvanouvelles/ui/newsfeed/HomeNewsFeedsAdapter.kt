/*
 * Supplies ViewPager pages for the selected SectionItem filter. Setting selectedFilter recomputes
 * pageCount and notifies the pager. getItem and getPageTitle then decode each position with the
 * same layout. Node-based filters get an optional leading page for the section itself, then one
 * page per child node. The home filter id gets one page per main section from AppPreferences, and
 * any other filter gets a single page for its own id. Each page becomes a web page, a video
 * playlist page or a HomeNewsFeedsFragment for the resolved section id.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galvimex.andtvanouvelles.api.common.models.Node
import com.galvimex.andtvanouvelles.helpers.AppPreferences
import com.galvimex.andtvanouvelles.style.SectionItem
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.VideoPlaylistFragment
import com.galvimex.andtvanouvelles.ui.web.WebFragment
import com.nurun.lcn.R

class HomeNewsFeedsAdapter(context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val appContext: Context = context.applicationContext
    private val fragments = SparseArray<Fragment>()

    var nodes: List<Node> = ArrayList()
    private var pageCount: Int = 0

    /**
     * Every assignment, including null, ends with notifyDataSetChanged. With null, pageCount keeps
     * its previous value, but getCount reports 0.
     */
    var selectedFilter: SectionItem? = null
        set(section) {
        field = section

        if (selectedFilter != null) {
            val article = selectedFilter as SectionItem

            // Node-based filters get one page per child node, plus a leading page for the section
            // itself when isValidSection(). For example, 3 children on a valid section gives 4
            // pages. No children gives 1 page on a valid section and none otherwise.
            pageCount = if (article.isNodeBased) {
                val size = article.childNodes?.size ?: 0

                if (size > 0) {
                    if (article.isValidSection()) size + 1 else size
                } else {
                    if (article.isValidSection()) 1 else 0
                }
            } else if ("general_home_filter_id" == article.id) {
                AppPreferences.getMainSections(appContext).size
            } else {
                1
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Requires selectedFilter to be non-null. The pager only asks for positions below getCount,
     * which is 0 without a filter.
     */
    override fun getItem(position: Int): Fragment {
        val item = selectedFilter
        var home = false
        val sectionId: String?
        if (item!!.isNodeBased) {
            val nodes = item.childNodes

            if (item.isValidSection()) {
                if (position == 0) {
                    sectionId = item.id
                } else {
                    // Page 0 is the section itself, so child nodes shift by one: position 2 maps
                    // to child index 1.
                    val node = nodes!![position - 1]
                    // External links are checked before playlist ids, so a node that is both opens
                    // as a web page.
                    if (node.isExternalLink) {
                        return WebFragment.newInstance(node.url)
                    } else if (!TextUtils.isEmpty(node.brightcovePlaylistId)) {
                        return VideoPlaylistFragment.newInstance(node.brightcovePlaylistId ?: "")
                    }
                    sectionId = node.sectionId
                }
            } else {
                val node = nodes!![position]
                if (node.isExternalLink) {
                    return WebFragment.newInstance(node.url)
                } else if (!TextUtils.isEmpty(node.brightcovePlaylistId)) {
                    return VideoPlaylistFragment.newInstance(node.brightcovePlaylistId ?: "")
                }
                sectionId = node.sectionId
            }
        } else {
            val mainSections = AppPreferences.getMainSections(appContext)
            if (mainSections.isNotEmpty() && "general_home_filter_id" == item.id) {
                val node = mainSections[position]
                if (node.isExternalLink) {
                    // Within the home filter, an external-link section yields a plain empty
                    // Fragment.
                    return Fragment()
                } else if (!TextUtils.isEmpty(node.brightcovePlaylistId)) {
                    return VideoPlaylistFragment.newInstance(node.brightcovePlaylistId ?: "")
                } else {
                    // Only the first main section's page is opened in home mode.
                    home = position ==  0
                    sectionId = node.sectionId
                }
            } else {
                // A non-node filter other than home, or home with no main sections, shows one feed
                // page keyed by the filter's own id.
                sectionId = item.id
            }
        }
        return HomeNewsFeedsFragment.newInstance(sectionId!!, home)
    }

    /**
     * Returning null stores no fragment state with the pager, so pages are rebuilt through getItem
     * after a restore.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun getCount(): Int {
        return if (selectedFilter != null) pageCount else 0
    }

    /**
     * Titles follow the same position layout as getItem(). The section's own page uses filter_home, and
     * non-node filters other than home use filter_live.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val article = selectedFilter!!
        val stringRes: Int
        if (article.isNodeBased) {
            if (article.isValidSection()) {
                if (position == 0) {
                    stringRes = R.string.filter_home
                } else {
                    return article.childNodes!![position - 1].label
                }
            } else {
                return article.childNodes!![position].label
            }
        } else {
            val mainSections = AppPreferences.getMainSections(appContext)
            if (mainSections.isNotEmpty() && "general_home_filter_id" == article.id) {
                // Home filter titles are the labels of the main sections at the same positions
                // getItem uses.
                return mainSections[position].label
            }
            stringRes = R.string.filter_live
        }

        return appContext.getString(stringRes)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE: pages are always recreated on data change
        return -2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Pages are cached by position. destroyItem drops the entry before delegating, so the cache holds
        // only positions created and not yet destroyed.
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
