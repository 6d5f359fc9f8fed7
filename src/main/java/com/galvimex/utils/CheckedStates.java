package com.galvimex.utils;

/**
 * Drawable states of the custom views.
 */
public final class CheckedStates {
    public static final int SELECTED = android.R.attr.state_selected;
}
