package com.galvimex.utils;

import com.nurun.lcn.R;

/**
 * Styleable ids of the custom views: each array and the index of its attributes.
 */
public final class CarouselAttributes {
    /** A view sized by a width/height ratio. */
    public static final int[] RATIO_STYLEABLE = R.styleable.ratioView;
    public static final int RATIO = R.styleable.ratioView_ratio;

    /** A carousel turning its pages every "frequency" seconds. */
    public static final int[] STYLEABLE = R.styleable.carousel;
    public static final int FREQUENCY = R.styleable.carousel_frequency;

    public static final int[] GRADIENT_STYLEABLE = R.styleable.gradientTextView;
    public static final int COLOR_START = R.styleable.gradientTextView_colorStart;
    public static final int COLOR_CENTER = R.styleable.gradientTextView_colorCenter;
    public static final int COLOR_END = R.styleable.gradientTextView_colorEnd;

    public static final int[] TRIANGLE = R.styleable.triangleView;
    public static final int TRIANGLE_COLOR = R.styleable.triangleView_triangleColor;

    public static final int[] ROTATED_BUTTON = R.styleable.verticalRadioButton;
    public static final int ROTATED = R.styleable.verticalRadioButton_rotated;
}
