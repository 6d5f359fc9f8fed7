/*
 * Holds the app's init configuration as Gson maps it from the init JSON, with plain getters for
 * most keys and a few derived values. These are a radio URL that falls back to "", a section ad
 * frequency that falls back to 5, the gallery interval in milliseconds, and fresh default category
 * and region objects. getGeneralFilterCategories builds and caches general filter categories in
 * GENERAL_CATEGORIES, and getCategoryById searches that list before the feed categories, falling
 * back to the default category. Gson runs the no-argument constructor, so defaults set there
 * survive keys missing from the JSON.
 */
package com.galvimex.andtvanouvelles.api.init.models;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andtvanouvelles.core.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@Keep
public final class InitConfig {

    public final RadioAppLinks getQubRadioApplinks() {
        return qubRadioApplinks;
    }

    /**
     * Returns "" rather than null when either the radio links object or its url is absent.
     */
    public final String getRadioUrl() {
        RadioAppLinks radioAppLinks = getQubRadioApplinks();
        if (radioAppLinks != null) {
            String value = radioAppLinks.getUrl();
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * Cache of general filter categories; null until getGeneralFilterCategories first runs, and
     * rebuilt by it whenever empty.
     */
    private ArrayList<Category> GENERAL_CATEGORIES;

    @SerializedName("widget")
    private Widget widget;

    @SerializedName("api_base_url")
    private String apiBaseUrl;

    @SerializedName("location_base_url")
    private String locationBaseUrl;

    @SerializedName("sharing_base_url")
    private String sharingBaseUrl;

    @SerializedName("auth_base_url")
    private String authBaseUrl;

    @SerializedName("auth_token_prefix")
    private String authTokenPrefix;

    @SerializedName("image_base_url")
    private String imageBaseUrl;

    @SerializedName("image_s3_base_url")
    private String imageS3BaseUrl;

    @SerializedName("android_gcm_sender_id")
    private String androidGcmSenderId;

    @SerializedName("regions")
    private List<Region> regions;

    @SerializedName("default_region_api_id")
    private String defaultRegionApiId;

    /**
     * Read as seconds by getGalleryUpdateIntervalMs.
     */
    @SerializedName("photo_gallery_update_interval")
    private float galleryUpdateInterval;

    @SerializedName("popular_feeds_size")
    private int popularFeedsSize;

    @SerializedName("tablet_url_region")
    private String tabletUrlRegion;

    @SerializedName("tablet_url_news")
    private String tabletUrlNews;

    @SerializedName("tablet_url_buzz")
    private String tabletUrlBuzz;

    @SerializedName("tablet_url_tv")
    private String tabletUrlTv;

    @SerializedName("tablet_url_video")
    private String tabletUrlVideo;

    @SerializedName("tablet_url_sports")
    private String tabletUrlSports;

    @SerializedName("tablet_url_argent")
    private String tabletUrlArgent;

    @SerializedName("tablet_url_account")
    private String tabletUrlAccount;

    @SerializedName("tablet_url_suffix")
    private String tabletUrlSuffix;

    @SerializedName("tablet_base_url")
    private String tabletBaseUrl;

    @SerializedName("tablet_login")
    private String tabletLogin;

    @SerializedName("tablet_pass")
    private String tabletPass;

    @SerializedName("profile_facebook_url")
    private String profileFacebookUrl;

    @SerializedName("profile_policy_url")
    private String policy;

    @SerializedName("profile_about_url_and")
    private String profileAboutUrlAnd;

    @SerializedName("read_later_min")
    private int readLaterMin;

    @SerializedName("content_availability")
    private ContentAvailability contentAvailability;

    @SerializedName("read_later_max")
    private int readLaterMax;

    @SerializedName("read_later_default")
    private int readLaterDefault;

    /**
     * Zero or negative, including a missing key, is replaced by 5 in getSectionAdFrequency.
     */
    @SerializedName("section_ad_frequency")
    private int sectionAdFrequency;

    /**
     * Must be present for getGeneralFilterCategories to add the home filter category.
     */
    @SerializedName("filter_colors")
    private FilterColor filterColors;

    @SerializedName("dfp_root_path")
    private String dfpRootPath;

    @SerializedName("default_category_dfp_path")
    private String defaultCategoryDfpPath;

    @SerializedName("brightcove_account_id")
    private String brightcoveAccountId;

    @SerializedName("aws_cognito")
    private PushAmazon pushAmazon;

    @SerializedName("qub_radio_applinks")
    private RadioAppLinks qubRadioApplinks;

    @SerializedName("brightcove_policy_key")
    private String brightcovePolicyKey;

    @SerializedName("brightcove_token")
    private String brightcoveToken;

    /**
     * Final, but Gson still fills it when the key is present; the constructor's 5 stays only when
     * the key is absent.
     */
    @SerializedName("weather_widget_home_index")
    private final int weatherWidgetHomeIndex;

    @SerializedName("weather_section_id")
    private String weatherSectionId;

    /**
     * Searched after the general categories by getCategoryById; null when the key is absent.
     */
    @SerializedName("feed_categories")
    private List<Category> feedCategories;

    public InitConfig() {
        weatherWidgetHomeIndex = 5;
    }

    /**
     * Empty type, so Gson reads the "content_availability" object but keeps none of its keys.
     */
    public final static class ContentAvailability {

    }

    /**
     * Only the url key of "qub_radio_applinks" is mapped.
     */
    public final static class RadioAppLinks {

        @SerializedName("url")
        private String url;

        public final String getUrl() {
            return url;
        }
    }

    public final String getAndroidGcmSenderId() {
        return androidGcmSenderId;
    }

    public final String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public final String getAuthBaseUrl() {
        return authBaseUrl;
    }

    public final String getAuthTokenPrefix() {
        return authTokenPrefix;
    }

    public final String getBrightcoveAccountId() {
        return brightcoveAccountId;
    }

    public final String getBrightcovePolicyKey() {
        return brightcovePolicyKey;
    }

    public final String getBrightcoveToken() {
        return brightcoveToken;
    }

    /**
     * Builds a fresh list on each call, with the general categories first and then the feed
     * categories (a null list counts as empty), and returns the first whose id equals the
     * argument. Because the general ones come first, they win on a duplicate id. Objects.equals is
     * null-safe, so a null id matches a category with a null id. With no match, for example an
     * unknown id, a new default category is returned.
     */
    public final Category getCategoryById(Context context, String id) {
        ArrayList<Category> categories = new ArrayList<>();
        categories.addAll(getGeneralFilterCategories(context));
        categories.addAll(feedCategories != null ? feedCategories : Collections.<Category>emptyList());
        for (Category category : categories) {
            if (Objects.equals(category.getId(), id)) {
                return category;
            }
        }
        return getDefaultCategory();
    }

    public final InitConfig.ContentAvailability getContentAvailability() {
        return contentAvailability;
    }

    /**
     * Each call builds a new filtrable category with id "default_category_id", an empty name and
     * this config's default DFP path; Category turns the int color into six hex digits.
     */
    public final Category getDefaultCategory() {
        return new Category(-14599295, "default_category_id", "", defaultCategoryDfpPath, true);
    }

    public final String getDefaultCategoryDfpPath() {
        return defaultCategoryDfpPath;
    }

    public final Region getDefaultRegion() {
        // A null default region id becomes "", so Region never receives null here; the second
        // argument is always empty.
        return new Region(defaultRegionApiId == null ? "" : defaultRegionApiId, "");
    }

    public final String getDefaultRegionApiId() {
        return defaultRegionApiId;
    }

    public final String getDfpRootPath() {
        return dfpRootPath;
    }

    public final List<Category> getFeedCategories() {
        return feedCategories;
    }

    public final FilterColor getFilterColors() {
        return filterColors;
    }

    public final float getGalleryUpdateInterval() {
        return galleryUpdateInterval;
    }

    public final long getGalleryUpdateIntervalMs() {
        // Seconds to milliseconds, truncated toward zero: 2.5 becomes 2500 and 0.0004 becomes 0.
        return (long) (galleryUpdateInterval * 1000);
    }

    // Built once and reused while it holds at least one category.
    public final List<Category> getGeneralFilterCategories(Context context) {
        // Returns the cached list itself, not a copy, so a caller's changes alter what later calls
        // and getCategoryById see.
        ArrayList<Category> categories = GENERAL_CATEGORIES;
        if (categories != null && !categories.isEmpty()) {
            ArrayList<Category> categories2 = GENERAL_CATEGORIES;
            return categories2 != null ? categories2 : Collections.<Category>emptyList();
        }
        GENERAL_CATEGORIES = new ArrayList();
        // Without filter colors the list stays empty, so every later call rebuilds it and still
        // returns an empty list.
        if (filterColors != null) {
            // A home color of "002d6a" becomes "#002d6a"; a null value gives "#null", and a
            // malformed value makes Color.parseColor throw IllegalArgumentException.
            String homeColor = "#" + filterColors.getHomeFilterColor();
            ArrayList<Category> generalCategories = GENERAL_CATEGORIES;
            if (generalCategories != null) {
                // The id matches Category.GENERAL_HOME_ID and the name comes from a string
                // resource; Category stores the parsed color back as "002D6A".
                generalCategories.add(new Category(Color.parseColor(homeColor),
                        "general_home_filter_id",
                        context.getString(ResourceIds.homeFilterLabel),
                        "",
                        true));
            }
        }

        ArrayList<Category> categories2 = GENERAL_CATEGORIES;
        return categories2 != null ? categories2 : Collections.<Category>emptyList();
    }

    public final String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public final String getImageS3BaseUrl() {
        return imageS3BaseUrl;
    }

    public final String getLocationBaseUrl() {
        return locationBaseUrl;
    }

    public final String getPolicy() {
        return policy;
    }

    public final int getPopularFeedsSize() {
        return popularFeedsSize;
    }

    public final String getProfileAboutUrlAnd() {
        return profileAboutUrlAnd;
    }

    public final String getProfileFacebookUrl() {
        return profileFacebookUrl;
    }

    public final PushAmazon getPushAmazon() {
        return pushAmazon;
    }

    public final int getReadLaterDefault() {
        return readLaterDefault;
    }

    public final int getReadLaterMax() {
        return readLaterMax;
    }

    public final int getReadLaterMin() {
        return readLaterMin;
    }

    public final List<Region> getRegions() {
        return regions;
    }

    public final int getSectionAdFrequency() {
        int n = sectionAdFrequency;
        return n > 0 ? n : 5;
    }

    public final String getSharingBaseUrl() {
        return sharingBaseUrl;
    }

    public final String getTabletBaseUrl() {
        return tabletBaseUrl;
    }

    public final String getTabletLogin() {
        return tabletLogin;
    }

    public final String getTabletPass() {
        return tabletPass;
    }

    public final String getTabletUrlAccount() {
        return tabletUrlAccount;
    }

    public final String getTabletUrlArgent() {
        return tabletUrlArgent;
    }

    public final String getTabletUrlBuzz() {
        return tabletUrlBuzz;
    }

    public final String getTabletUrlNews() {
        return tabletUrlNews;
    }

    public final String getTabletUrlRegion() {
        return tabletUrlRegion;
    }

    public final String getTabletUrlSports() {
        return tabletUrlSports;
    }

    public final String getTabletUrlSuffix() {
        return tabletUrlSuffix;
    }

    public final String getTabletUrlTv() {
        return tabletUrlTv;
    }

    public final String getTabletUrlVideo() {
        return tabletUrlVideo;
    }

    public final String getWeatherSectionId() {
        return weatherSectionId;
    }

    public final int getWeatherWidgetHomeIndex() {
        return weatherWidgetHomeIndex;
    }

    public final Widget getWidget() {
        return widget;
    }

}
