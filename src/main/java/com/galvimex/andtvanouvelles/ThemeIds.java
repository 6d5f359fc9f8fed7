package com.galvimex.andtvanouvelles;

/**
 * Styleable attribute arrays of the app's views.
 */
public final class ThemeIds {

    /** ParallaxContainer's attributes: index 0 is the scale of its child. */
    public static final int[] themeAttrs = R.styleable.ParallaxContainer;
}
