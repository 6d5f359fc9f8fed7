/*
 * Scales ViewPager pages so the centered page shows at full size and side pages shrink to 0.85.
 * Both constructors derive a pixel offset from screen width, page margin and gap. They then turn
 * that offset into the page position at which transformPage reaches the minimum scale, and
 * getOffset exposes the pixel value to callers.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nurun.lcn.R;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    /**
     * Page position beyond which pages stay at 0.85; it is computed from offset, so offset must be
     * assigned first in each constructor.
     */
    private final float offsetLimit;
    private int offset;

    private float pageMargin;
    private float pageGap;
    private float screenWidth;

    public ScalePageTransformer(float pageMargin, float pageGap, int screenWidth) {
        this.screenWidth = screenWidth;
        this.pageMargin = pageMargin;
        this.pageGap = pageGap;
        this.offset = computeOffset();
        this.offsetLimit = computeSideScale();
    }

    public ScalePageTransformer(Context context) {
        Resources resources = context.getResources();
        this.screenWidth = (float) resources.getDisplayMetrics().widthPixels;
        this.pageMargin = resources.getDimension(R.dimen.popular_page_margin);
        this.pageGap = (float) resources.getDimension(R.dimen.popular_page_gap);
        this.offset = computeOffset();
        this.offsetLimit = computeSideScale();
    }

    /**
     * Example: width 1000, margin 50 and gap 20 give inner 900, center 765 and total 970, so 30 +
     * 117.5 rounds to 148.
     */
    private int computeOffset() {
        float innerWith = screenWidth - 2 * pageMargin;
        float centerWidth = 0.85f * innerWith;
        float totalPage = innerWith + pageMargin + pageGap;
        // the last part is half of the width left free when a card is scaled down to 0.85
        float leftCardWidth = Math.round(screenWidth - totalPage + (screenWidth - centerWidth) / 2);
        return (int) leftCardWidth;
    }

    /**
     * Same example: 1 - 148 / 1000 = 0.852; the division is float because screenWidth is a float.
     */
    private float computeSideScale() {
        return 1f - offset / screenWidth;
    }

    /**
     * scale side cards (PageView)
     *
     * it will be displayed like this :           \     |
     *                                      ----------     -----------
     *                                   ..|              |            |..
     *                                   ..|     Main     |            |..
     *                                   ..|             |            |..
     *                                   ..|              |            |..
     *                                   ..|              |            |..
     *                                   ..|              |            |..
     *                                   ..|              |            |..
     * @param page   is current page
     * @param offset is present the current of page in left or right
     */
    @Override
    public void transformPage(View page, float offset) {
        // normal scale equals 0.85
        float normalScale = 0.85f;

        // Linear from 1.0 at position 0 down to 0.85 at offsetLimit; here offset is the
        // page-position parameter, not the field. Example: with a limit of 0.852, position 0.426
        // gives 0.85 + 0.5 * 0.15 = 0.925.
        final float absOffset = Math.abs(offset);
        final float scaleFactor = (absOffset >= offsetLimit) ? normalScale :
                normalScale + (1 - Math.abs(offset) / offsetLimit) * (1 - normalScale);

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }

    public int getOffset() {
        return this.offset;
    }
}
