package com.galvimex.utils;

import com.nurun.lcn.R;

/**
 * Styleable ids of the text and image views, with the index of each attribute.
 */
public final class StyleableIds {
    public static final int[] FitMultiLinesTextView = R.styleable.FitMultiLinesTextView;
    public static final int FitMultiLinesTextView_fitFontEnabled = R.styleable.FitMultiLinesTextView_fitFontEnabled;
    public static final int[] MaxLinesTextView = R.styleable.MaxLinesTextView;
    public static final int MaxLinesTextView_maxLines = R.styleable.MaxLinesTextView_maxLines;
    public static final int[] FullHeightAsyncImageView = R.styleable.FullHeightAsyncImageView;
    public static final int FullHeightAsyncImageView_ratio = R.styleable.FullHeightAsyncImageView_ratio;
}
