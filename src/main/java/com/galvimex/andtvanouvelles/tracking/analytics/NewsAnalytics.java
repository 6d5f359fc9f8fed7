/*
 * Static entry points that turn a NewsEvent constant plus screen, article or video details into
 * event objects and hand them to TagManagerHelper, which merges them into one Bundle and sends it
 * to Firebase Analytics. Each NewsEvent carries a category and an action string, and each send
 * method decides whether those, a caller-supplied action or a label fill the event's action, label
 * and screen-type slots. The String edition parameter that every method takes is passed through as
 * the Firebase event name. The bundle's own "edition" key is filled separately by AnalyticsEvent
 * from the current time. No state is kept between calls.
 */
package com.galvimex.andtvanouvelles.tracking.analytics;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.tracking.analytics.events.AnalyticsEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.ArticleEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.UserEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.VideoDetailEvent;
import com.galvimex.andtvanouvelles.tracking.analytics.events.VideoEvent;

public class NewsAnalytics {

    /**
     * Passes label as both the action and label arguments of sendUserArticleEvent, so the
     * UserEvent gets label as its event label and also as its screen type; title becomes the
     * article's section title.
     */
    public static void sendArticleEventWithLabel(Context context, NewsEvent event, String label,
                                                 NewsFeed feed, boolean favorite, int position, String edition, String title) {
        NewsAnalytics.sendUserArticleEvent(context, event, label, label, feed, favorite, position, edition, title);
    }

    /**
     * Sends a UserEvent with the event's own action and category, an empty label and screen as the
     * screen type.
     */
    public static void sendUserEventForScreen(Context context, NewsEvent event, String screen, String edition) {
        sendUserEvent(context, event, "", screen, edition);
    }

    /**
     * UserEvent takes (action, category, label, screenType), so the action argument lands in the
     * label slot and label in the screen-type slot. The Firebase action and category here always
     * come from the NewsEvent, and user and article fields end up in one bundle.
     */
    public static void sendUserArticleEvent(Context context, NewsEvent event, String action,
                                     String label, NewsFeed feed, boolean favorite, int position, String edition, String sectionTitle) {
        TagManagerHelper.logArticleEvent(context,
                new UserEvent(context, event.action, event.category, action, label),
                new ArticleEvent(context, feed, favorite, position, sectionTitle),
                edition);
    }

    /**
     * Same argument mapping as sendUserArticleEvent (action becomes the event label, label becomes
     * the screen type), but with no article fields.
     */
    public static void sendUserEvent(Context context, NewsEvent event, String action,
                                     String label, String edition) {
        TagManagerHelper.logUserEvent(context,
                new UserEvent(context, event.action, event.category, action, label),
                edition);
    }

    /**
     * Unlike sendUserArticleEvent, the caller's action replaces event.action, so only the event's
     * category is used; label and screenType fill their matching UserEvent slots.
     */
    public static void sendUserArticleEventWithAction(Context context, NewsEvent event, String action, String label,
                                                      String screenType, NewsFeed feed, boolean favorite, int position,
                                                      String edition, String sectionTitle) {
        TagManagerHelper.logArticleEvent(context,
                new UserEvent(context, action, event.category, label, screenType),
                new ArticleEvent(context, feed, favorite, position, sectionTitle),
                edition);
    }

    /**
     * Uses a plain AnalyticsEvent with an empty label, so the bundle has only the four base keys
     * plus article fields, with no region, alert or screen-type keys.
     */
    public static void sendArticleEvent(Context context, NewsEvent event, NewsFeed feed,
                                        boolean favorite, int articlePosition, String edition, String sectionTitle) {
        TagManagerHelper.logArticleEvent(context,
                new AnalyticsEvent(context, event.action, event.category, ""),
                new ArticleEvent(context, feed, favorite, articlePosition, sectionTitle),
                edition);
    }

    /**
     * add picks ADD_FAVORITE_FEED or REMOVE_FAVORITE_FEED, while favorite is sent separately as
     * the article's Yes/No favorite flag, so the two values can differ.
     */
    public static void sendFavoriteEvent(Context context, NewsFeed feed, int articlePosition, boolean add,
                                         boolean favorite, String edition, String sectionTitle){
        NewsEvent newsEvent;
        if (add) {
            newsEvent = NewsEvent.ADD_FAVORITE_FEED;
        } else {
            newsEvent = NewsEvent.REMOVE_FAVORITE_FEED;
        }
        sendArticleEvent(context, newsEvent, feed, favorite, articlePosition, edition, sectionTitle);
    }

    /**
     * Merges an AnalyticsEvent with an empty label and a VideoEvent that uses the article section
     * title as the video name.
     */
    public static void sendVideoEvent(Context context, NewsEvent event, String articleSectionTitle, String videoId,
                                      long releaseDate, String edition, String videoUrl){
        TagManagerHelper.logVideoEvent(context,
                new AnalyticsEvent(context, event.action, event.category, ""),
                new VideoEvent(context, articleSectionTitle, videoId, releaseDate, videoUrl),
                edition);
    }

    /**
     * Same as sendVideoEvent except that the caller's label fills event_label.
     */
    public static void sendVideoEventWithLabel(Context context, NewsEvent event, String label,
                                               String articleSectionTitle, String videoId,
                                               long releaseDate, String edition, String videoUrl){
        TagManagerHelper.logVideoEvent(context,
                new AnalyticsEvent(context, event.action, event.category, label),
                new VideoEvent(context, articleSectionTitle, videoId, releaseDate, videoUrl),
                edition);
    }

    /**
     * Uses fixed action, category and label strings with no NewsEvent, so the bundle holds only
     * the four base keys.
     */
    public static void sendDownloadAppEvent(Context context, String edition){
        TagManagerHelper.logSimpleEvent(context,
                new AnalyticsEvent(context, "click", "menu", "télécharger l'application qub radio"),
                edition);
    }

    /**
     * The article section title serves as both the event label and the video name;
     * VideoDetailEvent adds length, source id and age in days to the video fields.
     */
    public static void sendVideoDetailEvent(Context context, NewsEvent event, String articleSectionTitle, String videoId,
                                      long releaseDate, String videoLength, String sourceId, String edition, String videoUrl){
        TagManagerHelper.logVideoEvent(context,
                new AnalyticsEvent(context, event.action, event.category, articleSectionTitle),
                new VideoDetailEvent(context, articleSectionTitle, videoId, videoLength, sourceId, releaseDate, videoUrl),
                edition);
    }

    /**
     * Here label replaces event.action as the event action, and the article section title becomes
     * the event label.
     */
    public static void sendVideoDetailEventWithLabel(Context context, NewsEvent event, String label,
                                               String articleSectionTitle, String videoId,
                                               long releaseDate, String videoLength, String sourceId, String edition, String videoUrl){
        TagManagerHelper.logVideoEvent(context,
                new AnalyticsEvent(context, label, event.category, articleSectionTitle),
                new VideoDetailEvent(context, articleSectionTitle, videoId, videoLength, sourceId, releaseDate, videoUrl),
                edition);
    }

    /**
     * Each constant holds a category (first constructor argument) and an action (second). Several
     * constants share a pair, such as screenview/open, so they produce the same event_category and
     * event_action values. VIDEO_PERCENT_COMPLETED, VIDEO_TIME_SPENT and SLIDE_SHOW carry an empty
     * action.
     */
    public enum NewsEvent {

        CLICK_TO_EXPAND_NEWS("screenview", "open"),
        AD_IMPRESSION("banner", "impression"),
        ADD_FAVORITE_FEED("favorite", "add"),
        REMOVE_FAVORITE_FEED("favorite", "remove"),
        USER_SUCCESS_LOG_IN("login", "success"),
        USER_ERROR_LOG_IN("login", "error"),
        USER_SUCCESS_LOG_OUT("log-out", "success"),
        USER_ERROR_LOG_OUT("log-out", "error"),

        NEWS_IMPRESSION("screenview", "open"),
        NEWS_POPULAR_IMPRESSION("screenview", "open"),
        CLICK_TO_POPULAR_NEWS("screenview", "open"),
        LAUNCH_FROM_NOTIFICATION_TO_NEWS_DETAILS("push notification", "referenceNo"),
        LAUNCH_FROM_NOTIFICATION_TO_HOME("push notification", "text"),

        SCREEN_VIEW("screenview", "open"),
        APP_LAUNCH("screenview", "launch"),
        LOAD_MORE_NEWS("more news", "load"),

        SCROLL_FEEDS("scroll_depth", "position"),
        ABOUT("reglages", "en savoir plus:à propos de cette application"),
        ABOUT_FB("reglages", "en savoir plus:tva nouvelles sur facebook"),
        SLIDE_SHOW("slide show", ""),

        OPEN_THE_MENU("menu", "open"),
        SELECT_A_FILTER("menu", "click"),

        //video action 0%
        VIDEO_START("video", "start a video"),
        //video action 100%
        VIDEO_COMPLETED("video", "complete a video"),
        //video action %
        VIDEO_PERCENT_COMPLETED("video", ""),
        VIDEO_PERCENT_COMPLETED_25("video", "view 25% of a video"),
        VIDEO_PERCENT_COMPLETED_50("video", "view 50% of a video"),
        VIDEO_PERCENT_COMPLETED_75("video", "view 75% of a video"),
        VIDEO_TIME_SPENT("video", ""),

        VIDEO_PLAYER_RESUME("video", "resume video"),
        VIDEO_PLAYER_PAUSE("video", "pause video"),
        VIDEO_PLAYER_ENTER_FULLSCREEN("video", "enter full screen"),
        VIDEO_PLAYER_EXIT_FULLSCREEN("video", "exit full screen"),
        VIDEO_PLAYER_SEEK_TO("video", "seek video"),
        VIDEO_PLAYER_LOAD("video", "load video"),
        VIDEO_AD_STARTED("Video - ads", "start ad"),
        VIDEO_AD_COMPLETED("Video - ads", "complete ad"),

        //user action
        CLICK_TO_EXTERNAL_LINKS("outbound link", "click"),
        CLICK_TO_SUGGESTED_NEWS("shortcut", "article"),

        SELECT_REGION("region", "select"),
        NOTIFICATION_SWITCH("reglages", "s'abonner aux notifications"),
        NOTIFICATION_UNSWITCH("reglages", "se désabonner aux notifications"),

        SOCIAL_SHARING("social", "share");

        /**
         * Public and non-final, so a write here changes the value for every later event built from
         * that constant.
         */
        public String category;
        public String action;

        NewsEvent(String category, String action){
            this.category = category;
            this.action = action;
        }
    }
}
