package com.galvimex.andtvanouvelles;

/**
 * View ids.
 * </p>
 *
 */
public final class ViewIds {

    /**
     * Ids of the custom template ad's views (layout view_custom_template_ad).
     */
    public static final int image = R.id.image;
    public static final int caption = R.id.caption;
    public static final int headline = R.id.headline;
    public static final int attribution = R.id.attribution;
    public static final int callToAction = R.id.callToAction;
    public static final int secondaryImage = R.id.secondaryImage;

    /**
     * The title in a feed's label (ViewHelper.bindFeedLabel).
     */
    public static final int exclusifTitle = R.id.exclusifTitle;

}
