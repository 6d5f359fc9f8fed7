/*
 * Renders one news article as a single RecyclerView item. The adapter reports one item once
 * setNewsFeed has supplied a feed and none before that. onCreateViewHolder configures the inline
 * banner, and onBindViewHolder fills the header fields, the breaking-news label and up to one
 * related story per suggestion slot. For the body, buildHtmlPair splits the article at its first
 * paragraph and wraps each part in a full HTML document with the same head. processHtml then
 * rewrites each document, expanding secondary-object placeholders and adjusting embeds, and the
 * two results are loaded into two separate web views. The slideCount field is shared by every
 * processHtml call on this instance, so photo galleries get distinct slide classes across both
 * parts and across rebinds.
 */
package com.galvimex.andtvanouvelles.newsdetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.abstracts.FavoriteNewsChecker;
import com.galvimex.andtvanouvelles.ads.AdTagUtils;
import com.galvimex.andtvanouvelles.api.common.models.ContentItem;
import com.galvimex.andtvanouvelles.api.common.models.EmbeddedItem;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoGalleryItem;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.api.common.models.VideoItem;
import com.galvimex.andtvanouvelles.feedholders.NewsViewHolder;
import com.galvimex.andtvanouvelles.feedholders.SuggestedNewsHolder;
import com.galvimex.andtvanouvelles.helpers.FeedStyles;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.helpers.web.WebUtils;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.repository.EmbeddedHtmlBuilder;
import com.galvimex.andtvanouvelles.helpers.TimeFormatter;
import com.galvimex.andtvanouvelles.repository.ViewHelper;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.style.SectionItem;
import com.galvimex.andtvanouvelles.ui.newsfeed.NewsFeedManager;
import com.nurun.lcn.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;

public class NewsDetailsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
    /**
     * Not used here except to pass it on to each view holder that is created.
     */
    private FavoriteNewsChecker listener;
    /**
     * Context from the constructor, used for resources, ad paths and Glide while binding; the
     * other binding calls use the holder's own context.
     */
    private Context context;
    private boolean darkTheme;
    private String sectionName;
    private String sectionId;

    /**
     * Null means the adapter is empty; setNewsFeed assigns it and triggers a refresh.
     */
    public NewsFeed newsFeed;
    /**
     * Only ever incremented, so every gallery built by this instance gets a new slide class name.
     */
    private int slideCount = 0;

    public NewsDetailsAdapter(FavoriteNewsChecker favoriteNewsChecker, Context context,
                              String sectionName, String sectionId, Boolean darkTheme) {
        this.listener = favoriteNewsChecker;
        this.context = context;
        this.sectionName = sectionName;
        this.sectionId = sectionId;
        this.darkTheme = darkTheme;
    }

    /**
     * Parses the document and rewrites it in this order: tables, secondary objects, strong text,
     * headings, Facebook iframes, Instagram scripts and then Twitter scripts. It returns the
     * re-serialised document, so the head passed in is kept.
     */
    private String processHtml(Context context, String htmlBody, NewsFeed feed) {
        Element body = Jsoup.parse(htmlBody);
        // A raw ArrayList works here because jsoup's Elements extends ArrayList<Element>.
        ArrayList tables = body.getElementsByTag("table");
        for (int i = 0; i < tables.size(); i++) {
            Element tableElement = (Element) tables.get(i);
            tableElement.attr("style", "width: 100%; height: auto;");
            tableElement.attr("width", "100%");
        }
        ArrayList<Element> secondaryElements = body.getElementsByTag("secondaryobject");
        for (int i = 0; i < secondaryElements.size(); i++) {
            String referenceNo = secondaryElements.get(i).attr("referenceno");
            // A placeholder with no referenceno, or with an id the feed cannot resolve, is left as
            // it is.
            if (referenceNo != null && !referenceNo.isEmpty()) {
                ContentItem contentItem = feed.getSecondaryObjectById(referenceNo);
                if (contentItem != null) {
                    // Photo type
                    if (contentItem.getType().equals("photo")) {
                        PhotoItem photoItem = (PhotoItem) contentItem;
                        String photoUrl = ImageUrls.resolvePhotoUrl(
                                context, photoItem, "original", 600, feed.getVersion()
                        );
                        String credit = photoItem.getCreditLine();

                        StringBuilder builder = new StringBuilder("<div class=\"image-container\">\n");
                        // A tap calls the page's showPhotoDetails function with this reference
                        // number.
                        builder.append("<img src=\" " + photoUrl + "\" " + "onClick=\"showPhotoDetails('" + referenceNo + "') \"" + "/>");
                        if (credit != null) {
                            builder.append("<credit> <i class=\"fa fa-camera\"></i> " + credit + "</credit>");
                        }
                        builder.append("</div><br>");

                        secondaryElements.get(i).children().remove();
                        secondaryElements.get(i).append("<div>" + builder + "</div>");
                    }

                    // If getHtml returns null, the placeholder is left unchanged.
                    if (contentItem.getType().equals("embedded")) {
                        String embeddedIframe = ((EmbeddedItem) contentItem).getHtml();
                        if (embeddedIframe != null) {
                            Element doc = Jsoup.parse(embeddedIframe);
                            ArrayList elements = doc.getElementsByTag("iframe");
                            for (int j = 0; j < elements.size(); j++) {
                                // Each iframe in the embed is sized to the screen before the embed
                                // replaces the placeholder's children.
                                resizeIframe((Element) elements.get(j), context);
                            }
                            secondaryElements.get(i).children().remove();
                            secondaryElements.get(i).append("<p><div class=\"embedded\">" + doc.toString() + "</div></p>");
                        }
                    }

                    if (contentItem.getType().equals("photoGallery")) {
                        StringBuilder builder = buildPhotoGallery(context, feed, contentItem, referenceNo);
                        // A gallery's markup replaces the element's children, as the photo,
                        // embed and video branches do.
                        secondaryElements.get(i).children().remove();
                        secondaryElements.get(i).append("<div>" + builder + "</div>");
                    }

                    if (contentItem.getType().equals("video")) {
                        // The src is protocol-relative, so its scheme comes from the base URL the
                        // web view is given at load time.
                        String videoId = ((VideoItem) contentItem).getBrightcoveId();
                        String brightcoveAccountId = ServiceLocator.instance.getInitConfig().getBrightcoveAccountId();
                        secondaryElements.get(i).children().remove();
                        secondaryElements.get(i).append("<p>" +
                                "<div class=\"auto-resizable-iframe\">\n" +
                                "  <div> <iframe src=\"//players.brightcove.net/" + brightcoveAccountId + "/" + "PLAYER_ID_default/index.html?videoId=" + videoId + "\"\n" +
                                "frameborder=\"0\"  allowfullscreen=\"allowfullscreen\" mozallowfullscreen=\"mozallowfullscreen\" " +
                                "msallowfullscreen=\"msallowfullscreen\" oallowfullscreen=\"oallowfullscreen\"" +
                                " webkitallowfullscreen=\"webkitallowfullscreen\"></iframe> </div>\n" +
                                "</div>" +
                                "</p>");
                    }
                }
            }
        }

        ArrayList<Element> strongElements = body.getElementsByTag("strong");
        for (int i = 0; i < strongElements.size(); i++) {
            if (strongElements.get(i).text() != null && !strongElements.get(i).text().equals("")) {
                strongElements.get(i).append("<p>" + strongElements.get(i).text() + "</p>");
            }
        }
        // Adds the header_text class to headings h1 through h6.
        for (int i = 1; i <= 6; i++) {
            ArrayList<Element> headers = body.getElementsByTag("h" + i);
            for (int l = 0; l < headers.size(); l++) {
                headers.get(l).addClass("header_text");
            }
        }

        // Only iframes inside div.embed--iframe whose src contains the Facebook plugins path are
        // restyled, with no border, no scrolling and a transparent background.
        ArrayList<Element> facebookElements = body.select("div.embed--iframe iframe");
        for (int i = 0; i < facebookElements.size(); i++) {
            if (facebookElements.get(i).attr("src").contains("https://www.facebook.com/plugins/")) {
                facebookElements.get(i).attr("style", "border:none;overflow:hidden");
                facebookElements.get(i).attr("scrolling", "no");
                facebookElements.get(i).attr("frameborder", "0");
                facebookElements.get(i).attr("allowTransparency", "true");
            }
        }

        ArrayList<Element> instagramElements = body.select("div.embed--instagram" + " script");
        for (int i = 0; i < instagramElements.size(); i++) {
            String src = instagramElements.get(i).attr("src");
            if (src.startsWith("//platform.instagram.com")) {
                instagramElements.get(i).attr("src", "https:" + src);
            } else if (src.startsWith("platform.instagram.com")) {
                instagramElements.get(i).attr("src", "https://" + src);
            }
        }

        ArrayList<Element> twitterElements = body.select("div.embed--twitter-tweet" + " script");
        for (int i = 0; i < twitterElements.size(); i++) {
            String src = twitterElements.get(i).attr("src");
            if (src.contains("http://platform.twitter.com/")) {
                twitterElements.get(i).attr("src", src.replace("http://", "https://"));
            } else {
                twitterElements.get(i).attr("src", "https://" + src);
            }
        }
        return body.toString();
    }

    /**
     * Returns the processed first and second body documents, in that order, for the two web views.
     */
    private Pair<String, String> buildHtmlPair(Context context, NewsFeed feed) {
        Pair<String, String> secondPartTriple =
                NewsFeedManager.INSTANCE.splitFirstParagraph(feed);
        String firstBodyContent = secondPartTriple.getFirst();
        String secondBodyContent = secondPartTriple.getSecond();
        // On failure each part keeps what was built before the exception, or stays empty
        String firstHtml = "";
        String secondHtml = "";
        try {
            firstHtml = "<html>" +
                    EmbeddedHtmlBuilder.buildHead(context, feed) +
                    "<body>" + firstBodyContent + "</body> " +
                    "</html>";

            // Both parts go through processHtml on the same instance, so a gallery in the second
            // part continues the slide numbering from the first part.
            firstHtml = processHtml(context, firstHtml, feed);

            secondHtml = "<html>" +
                    EmbeddedHtmlBuilder.buildHead(context, feed) +
                    "<body>" + secondBodyContent + "</body> " +
                    "</html>";
            secondHtml = processHtml(context, secondHtml, feed);
        } catch (IllegalStateException e) {
            Log.e("TAG_DETAIL_HTML_BODY", e.getMessage());
        }
        return new Pair<>(firstHtml, secondHtml);
    }

    /**
     * Builds slideshow markup for a gallery, with one slide div per displayable photo, previous
     * and next arrows, and an inline script that shows the first slide.
     */
    private StringBuilder buildPhotoGallery(Context context,
                                            NewsFeed feed,
                                            ContentItem contentItem,
                                            String referenceNo) {
        // The counter is incremented before use, so the first gallery is "mySlides1", the next
        // "mySlides2", and so on.
        slideCount++;

        String slideClass = "mySlides" + slideCount;
        PhotoGalleryItem galleryItem = (PhotoGalleryItem) contentItem;

        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"slideshow-container\">");
        for (int photoNo = 0; photoNo < galleryItem.getDisplayablePhotos().size(); photoNo++) {
            // Gallery slides use the "16x9" format at width 600, while single photos use
            // "original".
            String photoUrl = ImageUrls.resolvePhotoUrl(context,
                    galleryItem.getDisplayablePhotos().get(photoNo),
                    "16x9", 600, feed.getVersion());
            String credit = galleryItem.getDisplayablePhotos().get(photoNo).getCreditLine();

            builder.append("<div class=" + slideClass + "  >\n");
            builder.append("<img " +
                    " src=\"" + photoUrl + "\"" + "  " +
                    "onClick=\"showGalleryPhotos('" +
                    referenceNo + "', slideIndex-1 ) " +
                    "\">" + "\n");

            if (credit != null) {
                builder.append(" <credit><i class=\"fa fa-camera\"></i> " + credit + "</credit>");
            }
            builder.append("</div>\n\n");
        }

        // Both arrows call plusSlides with this gallery's own class, so they move only its slides.
        builder.append("<a class=\"prev\" onclick=\"plusSlides('" + slideClass + "',-1)\">&#10094;</a>\n" +
                "  <a class=\"next\" onclick=\"plusSlides('" + slideClass + "',1)\">&#10095;</a>\n" + "</div>\n" +
                "<br>");
        // Runs as soon as the page parses it, showing slide 1 of this gallery.
        builder.append("<script>\n" +
                "  showSlides('" + slideClass + "',1);\n" +
                "</script>");
        return builder;
    }

    /**
     * Fits an iframe to 90% of the screen width, keeps its aspect ratio and mutes it. On any parse
     * failure it falls back to full width with automatic height.
     */
    private void resizeIframe(Element iframe, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Despite its name, this value is the screen width in density-independent pixels
        // (widthPixels divided by density).
        float screenDensity = (float) metrics.widthPixels / metrics.density;

        iframe.attr("volume", "0");
        if (iframe.attr("src").contains("twitch.tv")) {
            // Twitch sources get "&muted" appended to their query.
            iframe.attr("src", iframe.attr("src") + "&muted");
        }

        try {
            // Units are stripped before parsing, so "560px" becomes "560".
            String height = iframe.attr("height").replace("px", "");
            String width = iframe.attr("width").replace("px", "");

            // For a percentage width, the number is taken from the text after the last "width=" in
            // the src. "?width=560" gives 560, but "?width=560&h=1" leaves text that Float.valueOf
            // rejects, and the catch below then applies.
            if (width.contains("%")) {
                int start = iframe.attr("src").lastIndexOf("width=");
                width = iframe.attr("src").substring(start);
                width = width.replace("width=", "");
            }

            // Height is scaled to the fitted width. For example, the width becomes 0.9 x 411.4 ≈
            // 370, and the height 315 x 370.3 / 560 ≈ 208.
            float maxWidth = (float) (screenDensity * 0.9);
            float scaledHeight = Float.valueOf(height) * maxWidth / Float.valueOf(width);

            iframe.attr("width", String.valueOf(Math.round(maxWidth)));
            iframe.attr("height", String.valueOf(Math.round(scaledHeight)));
        } catch (Exception e) {
            iframe.attr("width", "100%");
            iframe.attr("height", "auto");
        }
        // The id "widget" is set on every iframe this method handles, including those in the
        // fallback path.
        iframe.attr("id", "widget");
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int blackText = FeedStyles.getBlackTextColor(context);

        holder.title.setText(newsFeed.getNewsTitle());
        holder.title.setTextColor(blackText);

        String authoringInfo = newsFeed.getAuthoringInfo();
        String sourceInfo = newsFeed.getSourceInfo();
        // When both parts are present they are joined as "author - source". When neither is
        // present, the view keeps whatever text it already had.
        if (authoringInfo != null && sourceInfo != null) {
            holder.author.setText(newsFeed.getAuthoringInfo() + " - " + newsFeed.getSourceInfo());
        } else if (authoringInfo != null) {
            holder.author.setText(newsFeed.getAuthoringInfo());
        } else if (sourceInfo != null) {
            holder.author.setText(newsFeed.getSourceInfo());
        }

        holder.tag.setText(newsFeed.getSmallHeadline());
        if (newsFeed.getStrapLine() != null && !newsFeed.getStrapLine().isEmpty()) {
            SectionItem section;
            // In the dark theme the strapline colour comes from the feed's own primary style,
            // otherwise from the current section. The m6 dimension sets the outline size.
            if (darkTheme) {
                section = FeedStyles.resolvePrimaryStyle(context, newsFeed);
            } else {
                section = AppUtils.getCurrentSection(context);
            }
            int color = section.getColor();
            int outlineSize = this.context.getResources().getDimensionPixelOffset(R.dimen.m6);
            ViewHelper.setShadowedText(holder.strapline, newsFeed.getStrapLine(), color, outlineSize);
            holder.strapline.setVisibility(View.VISIBLE);
        } else {
            holder.strapline.setVisibility(View.GONE);
        }

        holder.date.setText(NewsFeedManager.INSTANCE.getPublishedDateText(newsFeed, context));
        int backGroundColor = FeedStyles.getBackgroundColor(context);
        holder.itemView.setBackgroundColor(backGroundColor);

        for (SuggestedNewsHolder suggested : holder.suggestions) {
            suggested.title.setTextColor(blackText);
        }

        if (newsFeed.getBreakingNews()) {
            holder.newsLabel.setVisibility(View.VISIBLE);
            holder.newsLabel.setTextColor(context.getResources().getColor(R.color.breaking_news_label_color));
            holder.newsLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_breaking_news, 0, 0, 0);
            holder.newsLabel.setText(R.string.breaking_news);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space in the layout.
            holder.newsLabel.setVisibility(View.INVISIBLE);
        }

        // With no content, neither web view is loaded and no comment ad is set.
        if (newsFeed.getContent() != null) {
            Pair<String, String> bodyPair = buildHtmlPair(context, newsFeed);
            // The API base URL serves as the base, so relative and protocol-relative URLs in the
            // generated HTML resolve against it.
            holder.content.loadDataWithBaseURL(NetcoApplication.getInitConfig().getApiBaseUrl(), bodyPair.getFirst(),
                    "text/html", "UTF-8", null);
            holder.contentSecond.loadDataWithBaseURL(NetcoApplication.getInitConfig().getApiBaseUrl(), bodyPair.getSecond(),
                    "text/html", "UTF-8", null);

            if (bodyPair.getSecond() != null && !bodyPair.toString().isEmpty()) {
                String description = WebUtils.stripHtml(bodyPair.getSecond());
                // The comment banner is set up only when the tag-stripped second part has more
                // than 100 words.
                if (!description.isEmpty() && WebUtils.countWords(description) > 100) {
                    SectionItem section = FeedStyles.resolveFeedStyle(this.context, newsFeed);
                    String adPath = AdTagUtils.buildAdUnitPath(this.context, section.getDfpPath());
                    Map<String, String> params = AdTagUtils.getCommentAdParams();
                    // The page type is put into the map returned by getCommentAdParams before it
                    // is handed to the banner.
                    params.put("pagetype", "ARTICLE");

                    holder.bannerSecond.setAdUnitWithParams(new Pair<>(adPath, params));
                }
            }
        }

        if (newsFeed.getToReadAlso() != null &&
                !newsFeed.getToReadAlso().isEmpty()) {
            holder.suggestionsContainer.setVisibility(View.VISIBLE);
            // Fills min(slots, related stories) slots. For example, with 3 slots and 5 stories
            // slots 0–2 are filled, and with 3 slots and 2 stories slots 0–1 are filled.
            for (int pos = 0; pos < Math.min(holder.suggestions.length, newsFeed.getToReadAlso().size()); pos++) {
                NewsFeed relatedFeed = newsFeed.getToReadAlso().get(pos);
                SuggestedNewsHolder suggested = holder.suggestions[pos];

                suggested.itemView.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> photoUrl = Glide.with(this.context).load(
                        ImageUrls.resolvePhotoUrl(
                                context, relatedFeed.getMainPhoto(), "1x1",
                                context.getResources().getDimensionPixelSize(R.dimen.related_news_image_size),
                                relatedFeed.getVersion()
                        )
                );
                photoUrl.apply(RequestOptions.placeholderOf(R.drawable.placeholder));
                photoUrl.into(suggested.image);
                suggested.time.setText(TimeFormatter.formatTimeAgo(context, relatedFeed.getNewsFeedTime()));
                suggested.title.setText(relatedFeed.getNewsTitle());
                // The tags hold the article's own feed, not the related one, plus the slot index.
                suggested.itemView.setTag(R.id.tag_feed, newsFeed);
                suggested.itemView.setTag(R.id.tag_position, pos);
            }

            // Starts where the fill loop stopped and hides the rest. In the 3-slot, 2-story case
            // only slot 2 is hidden.
            for (int pos = Math.min(holder.suggestions.length, newsFeed.getToReadAlso().size());
                 pos < holder.suggestions.length; pos++) {
                SuggestedNewsHolder suggested = holder.suggestions[pos];
                suggested.itemView.setVisibility(View.GONE);
            }
        } else {
            holder.suggestionsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news_details_item, parent, false);
        NewsViewHolder holder = new NewsViewHolder(
                view, sectionId, context, sectionName, listener, newsFeed
        );
        SectionItem section = FeedStyles.resolveFeedStyle(parent.getContext(), newsFeed);
        String adPath = AdTagUtils.buildAdUnitPath(parent.getContext(), section.getDfpPath());
        Map<String, String> params = AdTagUtils.getInlineAdParams();
        params.put("pagetype", "ARTICLE");
        holder.banner.setAdUnitWithParams(new Pair<>(adPath, params));
        return holder;
    }

    /**
     * Replacing the feed and notifying moves the item count from 0 to 1, or rebinds the single
     * existing item.
     */
    public void setNewsFeed(NewsFeed newsFeed) {
        this.newsFeed = newsFeed;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is 1 when a feed is set and 0 otherwise.
        return newsFeed != null ? 1 : 0;
    }
}
