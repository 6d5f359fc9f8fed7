/*
 * Picks the section style used to color news-feed views and applies its color as a background or
 * ripple. Feed items resolve a SectionItem through AppUtils lookups, with
 * AppUtils.getDefaultCategory2() as the fallback. The other helpers paint views with that item's
 * color or read fixed colors from resources.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.SectionAssignment;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.style.SectionItem;
import com.nurun.lcn.R;

import java.util.List;

public class FeedStyles {

    /**
     * On API 21 and later, sets a ripple foreground tinted with the section color; older versions
     * are left unchanged. The single empty state set makes that one color apply in every state.
     */
    public static void applyRipple(SectionItem category, FrameLayout layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList pressed = new ColorStateList(new int[][]{new int[]{}}, new int[]{category.getColor()});
            layout.setForeground(new RippleDrawable(pressed, null, null));
        }
    }

    public static int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.news_feed_bkg_color);
    }

    /**
     * Tries in order: the default when the feed or its primary assignment is null, then the
     * current section, then the section of the first listed assignment, then the default. Example:
     * with no current section and assignments [A, B], the style of A is returned if findSection
     * finds it.
     */
    public static SectionItem resolveFeedStyle(Context context, NewsFeed feed) {
        if ((feed == null) || (feed.getPrimaryAssignment() == null)) {
            return AppUtils.getDefaultCategory2();
        }

        SectionItem category = AppUtils.getCurrentSection(context);
        if (category != null) {
            return category;
        }

        List<SectionAssignment> assignments = feed.getAssignments();
        if ((assignments != null) && !assignments.isEmpty()) {
            category = AppUtils.findSection(context, assignments.get(0).getSectionId());
            if (category != null) {
                return category;
            }
        }

        return AppUtils.getDefaultCategory2();
    }

    /**
     * Uses only the primary assignment, through AppUtils.findCategory, and returns that lookup's
     * result as is; the default applies only when the feed or its primary assignment is null.
     */
    public static SectionItem resolvePrimaryStyle(Context context, NewsFeed feed) {
        if (feed == null) {
            return AppUtils.getDefaultCategory2();
        }

        SectionAssignment sectionAssignment = feed.getPrimaryAssignment();
        if (sectionAssignment != null) {
            return AppUtils.findCategory(context, sectionAssignment.getSectionId());
        }
        return AppUtils.getDefaultCategory2();
    }

    public static int getFeedTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.feed_text_color);
    }

    public static int getBlackTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.text_color_black);
    }

    /**
     * Gives each passed view the section's color; a null varargs array does nothing.
     */
    public static void setBackgroundColors(SectionItem category, View ... view) {
        if (null != view) {
            for (View v : view) {
                v.setBackgroundColor(category.getColor());
            }
        }
    }
}
