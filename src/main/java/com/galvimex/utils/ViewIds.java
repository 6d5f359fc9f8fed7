package com.galvimex.utils;

import com.nurun.lcn.R;

/**
 * Ids the custom views give the views they create.
 */
public final class ViewIds {
    /** The header kept on top of a sectioned list. */
    public static final int STICKY_VIEW = R.id.sticky_view;
}
