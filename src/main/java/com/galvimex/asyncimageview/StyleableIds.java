/*
 * Collects the styleable attribute arrays and indexes read by both image views; each index is only
 * valid within the array declared beside it.
 */
package com.galvimex.asyncimageview;

/**
 * Styleable ids.
 * </p>
 */
public final class StyleableIds {

    public static final int[] asyncImageViewAttrs = R.styleable.asyncImageView;
    public static final int urlIndex = R.styleable.asyncImageView_url;
    public static final int defaultDrawableIndex = R.styleable.asyncImageView_defaultDrawable;

    public static final int[] loaderAttrs = R.styleable.asyncImageViewLoader;
    public static final int layoutIndex = R.styleable.asyncImageViewLoader_loaderLayout;

}
