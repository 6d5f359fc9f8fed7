package com.galvimex.utils;

import com.nurun.lcn.R;

/**
 * Layouts inflated by the custom views.
 */
public final class LayoutIds {
    /** One entry of TopScrollingMenu: a TopMenuTextView. */
    public static final int MENU_ITEM = R.layout.top_menu_item;
}
