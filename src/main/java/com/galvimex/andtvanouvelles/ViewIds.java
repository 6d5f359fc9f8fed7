/*
 * Gathers view ids from R.id under one class, grouped by the screen or layout whose views they
 * name. Each field holds the value of the R.id member of the same name, so renaming or removing an
 * id in a layout also requires changing its field here.
 */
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
    /**
     * Caption, headline, attribution, call-to-action and secondary image belong to the same
     * template ad layout as image above.
     */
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
    /**
     * The empty and loader containers are the two non-content views of BaseContentFragment named
     * in the group comment.
     */
    public static final int empty_container = R.id.empty_container;
    public static final int loader_container = R.id.loader_container;
    /**
     * Only WebFragment's web view is listed here, alongside the shared toolbar id.
     */
    public static final int webView = R.id.webView;

    /**
     * Home: the section tabs and pages, the breaking news banner (area cycle).
     */
    public static final int view_pager = R.id.view_pager;
    /**
     * The tab layout sits inside its own container, so both ids are kept.
     */
    public static final int tab_layout = R.id.tab_layout;
    public static final int tab_layout_container = R.id.tab_layout_container;
    /**
     * The breaking news banner uses three ids: its container, its close button and its title text.
     */
    public static final int breaking_news_header_container = R.id.breaking_news_header_container;
    public static final int breaking_news_close = R.id.breaking_news_close;
    public static final int breaking_news_title = R.id.breaking_news_title;

    /**
     * Feed rows, news card, weather row, live header and video list (area feed).
     */
    public static final int galleryPager = R.id.galleryPager;
    /**
     * From here to the end, ids belong to the feed rows, cards, weather row, live header and video
     * list.
     */
    public static final int gradient = R.id.gradient;
    public static final int thumbnail = R.id.thumbnail;
    public static final int topRightIcon = R.id.topRightIcon;
    public static final int favoriteButton = R.id.favoriteButton;
    public static final int previewGifContainer = R.id.previewGifContainer;
    public static final int playerPreview = R.id.playerPreview;
    public static final int suggestionsContainer = R.id.suggestionsContainer;
    public static final int bottomContainer = R.id.bottomContainer;
    /**
     * The included feed label view, whose title is exclusifTitle above.
     */
    public static final int includeFeedLabel = R.id.includeFeedLabel;
    public static final int newsTitle = R.id.newsTitle;
    public static final int newsDescription = R.id.newsDescription;
    public static final int indicator = R.id.indicator;
    public static final int desc = R.id.desc;
    public static final int label = R.id.label;
    /**
     * Player view and its container for the live header.
     */
    public static final int livePlayerView = R.id.livePlayerView;
    public static final int livePlayerContainer = R.id.livePlayerContainer;
    public static final int recyclerViewId = R.id.recyclerViewId;
    /**
     * The weather row's last-update text and selected-city views.
     */
    public static final int weatherLastUpdate = R.id.weatherLastUpdate;
    public static final int weatherCitySelected = R.id.weatherCitySelected;
    public static final int feedBlock = R.id.feedBlock;
    /**
     * The viewListItem ids are the parts of one list row: share buttons, image, video status,
     * time, title and player.
     */
    public static final int viewListItemFacebook = R.id.viewListItemFacebook;
    public static final int viewListItemTwitter = R.id.viewListItemTwitter;
    public static final int viewListItemShare = R.id.viewListItemShare;
    public static final int viewListItemImage = R.id.viewListItemImage;
    public static final int viewListItemStatusVideo = R.id.viewListItemStatusVideo;
    public static final int viewListItemTimeAgo = R.id.viewListItemTimeAgo;
    public static final int viewListItemTitle = R.id.viewListItemTitle;
    public static final int viewListItemPlayer = R.id.viewListItemPlayer;

}
