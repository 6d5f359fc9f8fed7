package com.galvimex.utils.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades a page as it slides out of view, so one photo of a gallery gives way to the next.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the page shown, -1 or 1 for a neighbour fully out of view.
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
