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

    /**
     * bases: the toolbar of the web page screens, BaseContentFragment's loader and empty views,
     * and the web view of WebFragment.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int empty_container = R.id.empty_container;
    public static final int loader_container = R.id.loader_container;
    public static final int webView = R.id.webView;

    /**
     * Home: the section tabs and pages, the breaking news banner (area cycle).
     */
    public static final int view_pager = R.id.view_pager;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tab_layout_container = R.id.tab_layout_container;
    public static final int breaking_news_header_container = R.id.breaking_news_header_container;
    public static final int breaking_news_close = R.id.breaking_news_close;
    public static final int breaking_news_title = R.id.breaking_news_title;

}
