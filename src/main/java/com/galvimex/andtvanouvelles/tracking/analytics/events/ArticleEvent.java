/*
 * Captures article details from a NewsFeed as strings at construction and writes them to a Bundle
 * in toBundle. The constructor reads the feed's type, author, dates, title, photo credit, content
 * length, URL, media type and breaking flag. It takes the section id from the feed's primary
 * assignment, but takes the section label and title from the section whose id is stored in
 * AppPreferences. When feed is null every field stays null, and toBundle still writes all sixteen
 * keys with null values.
 */
package com.galvimex.andtvanouvelles.tracking.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.api.common.models.SectionAssignment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.helpers.TimeFormatter;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.style.SectionItem;

public class ArticleEvent {

    private String articleType;
    private String articleAuthor;
    private String articleDate;
    private String articleName;
    private String articleSource;
    private String articleWords;
    private String favorite;
    private String articleAge;
    private String sectionId;
    private String sectionLabel;
    private String position;
    private String url;
    private String breakingNews;
    private String breakingNewsTitle;
    private String mediaType;
    private String sectionTitle;

    public ArticleEvent(Context context, NewsFeed feed,
                        boolean favorite, int articlePosition, String genericSectionTitle) {
        if (feed != null) {
            this.articleType = feed.getStoryType();
            this.articleAuthor = feed.getAuthoringInfo();
            this.articleDate = TimeFormatter.formatDate(context, feed.getUpdatedDate());
            this.articleName = feed.getNewsTitle();

            // articleSource stays null when the feed has no main photo.
            PhotoItem photoItem = feed.getMainPhoto();
            if (photoItem != null) {
                this.articleSource = photoItem.getCreditLine();
            }

            // Age is counted in whole days since the feed's creation time; see daysSince.
            this.articleAge = String.valueOf(daysSince(feed.getCreatedDate()));
            // articleWords holds the length in characters of the content string, and it stays null
            // when there is no content.
            if (feed.getContent() != null && feed.getContent().getContent() != null) {
                this.articleWords = String.valueOf(feed.getContent().getContent().length());
            }
            this.favorite = favorite ? "Yes" : "No";

            this.position = String.valueOf(articlePosition);
            url = feed.getRelativeUrl();
            mediaType = resolveMediaType(feed);
            breakingNews = feed.getBreakingNews() ? "Yes" : "No";
            // Holds the same value as articleName.
            breakingNewsTitle = feed.getNewsTitle();
            SectionAssignment assignment = feed.getPrimaryAssignment();
            if (assignment != null) {
                sectionId = assignment.getSectionId();
            }
            SectionItem section = null;
            // The section is looked up by the sections API id stored in AppPreferences, not by the
            // feed's primary assignment that sectionId came from.
            if (context != null && AppPreferences.getSectionsApiId(context) != null) {
                section = AppUtils.findSection(context, AppPreferences.getSectionsApiId(context));
            }
            // With a named section, sectionLabel is the name and sectionTitle is "name -
            // genericSectionTitle", e.g. "Sports - Accueil". If the section has no name,
            // sectionLabel falls back to genericSectionTitle and sectionTitle stays null. If no
            // section is found, both stay null.
            if (section != null) {
                sectionLabel = section.getName();
                if (sectionLabel != null) {
                    sectionTitle = sectionLabel + " - " + genericSectionTitle;
                    String articleSectionTitle = sectionTitle + " - " + "Article";
                } else {
                    sectionLabel = genericSectionTitle;
                }
            }
        }
    }

    /**
     * Returns whole days elapsed since the epoch-millisecond time, truncated toward zero. For
     * example, 36 hours ago gives 129,600,000 / 86,400,000 = 1, a time 12 hours ahead gives 0, and
     * times further ahead give negative counts.
     */
    private int daysSince(long since) {
        long currentTimeMillis = System.currentTimeMillis() - since;
        return (int) (currentTimeMillis / (24 * 60 * 60 * 1000 ));
    }

    /**
     * A video takes priority over a photo gallery, and anything else counts as Photo.
     */
    private String resolveMediaType(NewsFeed feed) {
        if (feed.getHasVideo()) {
            return "Video";
        } else if (feed.getHasPhotoGallery()) {
            return  "Photo gallery";
        } else {
            return "Photo";
        }
    }

    public Bundle toBundle() {
        Bundle articleEventBundle = new Bundle();

        articleEventBundle.putString("articleType", articleType);
        articleEventBundle.putString("articleAuthor", articleAuthor);
        articleEventBundle.putString("articleDate", articleDate);
        articleEventBundle.putString("articleName", articleName);
        articleEventBundle.putString("articleAge", articleAge);
        articleEventBundle.putString("favorite", favorite);
        articleEventBundle.putString("articleSource", articleSource);
        articleEventBundle.putString("articleWords", articleWords);
        articleEventBundle.putString("breakingNews", breakingNews);
        articleEventBundle.putString("breakingNewsTitle", breakingNewsTitle);
        articleEventBundle.putString("position", position);
        articleEventBundle.putString("mediaType", mediaType);
        articleEventBundle.putString("sectionId", sectionId);
        articleEventBundle.putString("sectionLabel", sectionLabel);
        articleEventBundle.putString("sectionTitle", sectionTitle);
        articleEventBundle.putString("url", url);

        return articleEventBundle;
    }
}
