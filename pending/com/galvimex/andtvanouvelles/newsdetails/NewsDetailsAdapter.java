package com.galvimex.andtvanouvelles.newsdetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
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

import h.a.f.i_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one article as a single list item. The HTML body is split in two halves, each loaded into
 * its own WebView, with a comment ad slot and up to one row per related-news holder.
 */
public class NewsDetailsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
    private FavoriteNewsChecker listener;
    private Context context;
    private boolean darkTheme;
    private String sectionName;
    private String sectionId;

    public NewsFeed newsFeed;
    /**
     * Counts photo galleries built over this adapter's whole life and is never reset. Each gallery
     * gets its own "mySlides" class, so sliders in either half never share a class, even after
     * rebinds.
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
     * Rewrites one complete HTML page for display. It fits tables to the page, expands secondary
     * objects, marks headers and adjusts social embeds, then serializes the result.
     */
    private String processHtml(Context context, String htmlBody, NewsFeed feed) {
        i_2 body = h.a.a_2.a(htmlBody);
        ArrayList tables = body.s0("table");
        for (int i = 0; i < tables.size(); i++) {
            i_2 tableElement = (i_2) tables.get(i);
            tableElement.f0("style", "width: 100%; height: auto;");
            tableElement.f0("width", "100%");
        }
        ArrayList<i_2> secondaryElements = body.s0("secondaryobject");
        for (int i = 0; i < secondaryElements.size(); i++) {
            // A referenceno that is missing, empty or unknown to the feed leaves the element
            // unchanged.
            String referenceNo = secondaryElements.get(i).g("referenceno");
            if (referenceNo != null && !referenceNo.isEmpty()) {
                ContentItem contentItem = feed.getSecondaryObjectById(referenceNo);
                if (contentItem != null) {
                    // Photo type
                    if (contentItem.getType().equals("photo")) {
                        PhotoItem photoItem = (PhotoItem) contentItem;
                        String photoUrl = ImageUrls.getImageUrl(
                                context, photoItem, "original", 600, feed.getVersion()
                        );
                        String credit = photoItem.getCreditLine();

                        StringBuilder builder = new StringBuilder("<div class=\"image-container\">\n");
                        builder.append("<img src=\" " + photoUrl + "\" " + "onClick=\"showPhotoDetails('" + referenceNo + "') \"" + "/>");
                        if (credit != null) {
                            builder.append("<credit> <i class=\"fa fa-camera\"></i> " + credit + "</credit>");
                        }
                        builder.append("</div><br>");

                        secondaryElements.get(i).j0().f();
                        secondaryElements.get(i).b0("<div>" + builder + "</div>");
                    }

                    if (contentItem.getType().equals("embedded")) {
                        String embeddedIframe = ((EmbeddedItem) contentItem).getHtml();
                        if (embeddedIframe != null) {
                            // The embed's own markup is parsed separately so its iframes can be
                            // resized before it is inlined into the article.
                            i_2 doc = h.a.a_2.a(embeddedIframe);
                            ArrayList elements = doc.s0("iframe");
                            for (int j = 0; j < elements.size(); j++) {
                                resizeIframe((i_2) elements.get(j), context);
                            }
                            secondaryElements.get(i).j0().f();
                            secondaryElements.get(i).b0("<p><div class=\"embedded\">" + doc.toString() + "</div></p>");
                        }
                    }

                    if (contentItem.getType().equals("photoGallery")) {
                        StringBuilder builder = buildPhotoGallery(context, feed, contentItem, referenceNo);
                        // A gallery's markup is added without the clearing step that the photo,
                        // embed and video branches perform first.
                        secondaryElements.get(i).b0("<div>" + builder + "</div>");
                    }

                    if (contentItem.getType().equals("video")) {
                        String videoId = ((VideoItem) contentItem).getBrightcoveId();
                        // The player URL is built from the configured account id and the item's
                        // video id.
                        String brightcoveAccountId = ServiceLocator.instance.getInitConfig().getBrightcoveAccountId();
                        secondaryElements.get(i).j0().f();
                        secondaryElements.get(i).b0("<p>" +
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

        ArrayList<i_2> strongElements = body.s0("strong");
        for (int i = 0; i < strongElements.size(); i++) {
            if (strongElements.get(i).o0() != null && !strongElements.get(i).o0().equals("")) {
                strongElements.get(i).b0("<p>" + strongElements.get(i).o0() + "</p>");
            }
        }
        // Covers h1 through h6 inclusive.
        for (int i = 1; i <= 6; i++) {
            ArrayList<i_2> headers = body.s0("h" + i);
            for (int l = 0; l < headers.size(); l++) {
                headers.get(l).a0("header_text");
            }
        }

        ArrayList<i_2> facebookElements = body.F0("div.embed--iframe iframe");
        for (int i = 0; i < facebookElements.size(); i++) {
            // Only iframes whose src points at the facebook plugins path get these attributes.
            // Other iframes in the same embed div keep theirs.
            if (facebookElements.get(i).g("src").contains("https://www.facebook.com/plugins/")) {
                facebookElements.get(i).f0("style", "border:none;overflow:hidden");
                facebookElements.get(i).f0("scrolling", "no");
                facebookElements.get(i).f0("frameborder", "0");
                facebookElements.get(i).f0("allowTransparency", "true");
            }
        }

        ArrayList<i_2> instagramElements = body.F0("div.embed--instagram" + " script");
        for (int i = 0; i < instagramElements.size(); i++) {
            String src = instagramElements.get(i).g("src");
            if (src.startsWith("//platform.instagram.com")) {
                instagramElements.get(i).f0("src", "https:" + src);
            } else if (src.startsWith("platform.instagram.com")) {
                instagramElements.get(i).f0("src", "https://" + src);
            }
        }

        ArrayList<i_2> twitterElements = body.F0("div.embed--twitter-tweet" + " script");
        for (int i = 0; i < twitterElements.size(); i++) {
            String src = twitterElements.get(i).g("src");
            if (src.contains("http://platform.twitter.com/")) {
                twitterElements.get(i).f0("src", src.replace("http://", "https://"));
            } else {
                twitterElements.get(i).f0("src", "https://" + src);
            }
        }
        return body.toString();
    }

    /**
     * Builds both halves with the same head, so styles and scripts behave alike in the two
     * WebViews.
     */
    private Pair<String, String> buildHtmlPair(Context context, NewsFeed feed) {
        e.i_2<String, String> secondPartTriple =
                NewsFeedManager.INSTANCE.splitFirstParagraph(feed);
        String firstBodyContent = secondPartTriple.c();
        String secondBodyContent = secondPartTriple.d();
        // On failure each part keeps what was built before the exception, or stays empty
        String firstHtml = "";
        String secondHtml = "";
        try {
            firstHtml = "<html>" +
                    EmbeddedHtmlBuilder.buildHead(context, feed) +
                    "<body>" + firstBodyContent + "</body> " +
                    "</html>";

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
     * Each call takes the next slideCount. Slides, prev/next buttons and the showSlides call all
     * target that one class, so several galleries can coexist on a page.
     */
    private StringBuilder buildPhotoGallery(Context context,
                                            NewsFeed feed,
                                            ContentItem contentItem,
                                            String referenceNo) {
        slideCount++;

        String slideClass = "mySlides" + slideCount;
        PhotoGalleryItem galleryItem = (PhotoGalleryItem) contentItem;

        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"slideshow-container\">");
        for (int photoNo = 0; photoNo < galleryItem.getPhotos().size(); photoNo++) {
            String photoUrl = ImageUrls.getImageUrl(context,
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

        builder.append("<a class=\"prev\" onclick=\"plusSlides('" + slideClass + "',-1)\">&#10094;</a>\n" +
                "  <a class=\"next\" onclick=\"plusSlides('" + slideClass + "',1)\">&#10095;</a>\n" + "</div>\n" +
                "<br>");
        builder.append("<script>\n" +
                "  showSlides('" + slideClass + "',1);\n" +
                "</script>");
        return builder;
    }

    /**
     * Fits an embedded iframe to the screen width while keeping its aspect ratio. The embed is
     * also muted through a volume attribute, plus "&muted" on twitch sources.
     */
    private void resizeIframe(i_2 iframe, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Despite the name, this holds the screen width in dp. For example, 1080 px / 2.625 =
        // 411.4.
        float screenDensity = (float) metrics.widthPixels / metrics.density;

        iframe.f0("volume", "0");
        if (iframe.g("src").contains("twitch.tv")) {
            iframe.f0("src", iframe.g("src") + "&muted");
        }

        try {
            String height = iframe.g("height").replace("px", "");
            String width = iframe.g("width").replace("px", "");

            // For a percentage width, the number after the last "width=" in src is used instead.
            // If src has no "width=", substring(-1) throws, and the catch below applies.
            if (width.contains("%")) {
                int start = iframe.g("src").lastIndexOf("width=");
                width = iframe.g("src").substring(start);
                width = width.replace("width=", "");
            }

            // Height is scaled to the screen width. For example, 315 x 411.4 / 560 ≈ 231, while
            // the width becomes 0.9 x 411.4 ≈ 370.
            float scaledHeight = Float.valueOf(height) * screenDensity / Float.valueOf(width);
            float maxWidth = (float) (screenDensity * 0.9);

            iframe.f0("width", String.valueOf(Math.round(maxWidth)));
            iframe.f0("height", String.valueOf(Math.round(scaledHeight)));
        } catch (Exception e) {
            iframe.f0("width", "100%");
            iframe.f0("height", "auto");
        }
        iframe.f0("id", "widget");
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int blackText = FeedStyles.getBlackTextColor(context);

        holder.titleView.setText(newsFeed.getNewsTitle());
        holder.titleView.setTextColor(blackText);

        String authoringInfo = newsFeed.getAuthoringInfo();
        String sourceInfo = newsFeed.getSourceInfo();
        // Both present gives "author - source". If neither is present, the view keeps whatever
        // text it already had.
        if (authoringInfo != null && sourceInfo != null) {
            holder.authorView.setText(newsFeed.getAuthoringInfo() + " - " + newsFeed.getSourceInfo());
        } else if (authoringInfo != null) {
            holder.authorView.setText(newsFeed.getAuthoringInfo());
        } else if (sourceInfo != null) {
            holder.authorView.setText(newsFeed.getSourceInfo());
        }

        holder.headlineView.setText(newsFeed.getSmallHeadline());
        if (newsFeed.getStrapLine() != null && !newsFeed.getStrapLine().isEmpty()) {
            SectionItem section;
            // The dark theme takes the strap-line color from the feed's own style. Otherwise the
            // color comes from the current section.
            if (darkTheme) {
                section = FeedStyles.resolvePrimaryStyle(context, newsFeed);
            } else {
                section = AppUtils.getCurrentSection(context);
            }
            int color = section.getColor();
            int outlineSize = this.context.getResources().getDimensionPixelOffset(R.dimen.m6);
            ViewHelper.setShadowedText(holder.strapLineView, newsFeed.getStrapLine(), color, outlineSize);
            holder.strapLineView.setVisibility(View.VISIBLE);
        } else {
            holder.strapLineView.setVisibility(View.GONE);
        }

        holder.dateView.setText(NewsFeedManager.INSTANCE.getPublishedDateText(newsFeed, context));
        int backGroundColor = FeedStyles.getBackgroundColor(context);
        holder.itemView.setBackgroundColor(backGroundColor);

        for (SuggestedNewsHolder suggested : holder.relatedHolders) {
            suggested.titleView.setTextColor(blackText);
        }

        if (newsFeed.getBreakingNews()) {
            holder.breakingNewsView.setVisibility(View.VISIBLE);
            holder.breakingNewsView.setTextColor(context.getResources().getColor(R.color.breaking_news_label_color));
            holder.breakingNewsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_breaking_news, 0, 0, 0);
            holder.breakingNewsView.setText(R.string.breaking_news);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between breaking and regular news.
            holder.breakingNewsView.setVisibility(View.INVISIBLE);
        }

        if (newsFeed.getContent() != null) {
            // Rebuilding the HTML on each bind also advances slideCount for every gallery.
            Pair<String, String> bodyPair = buildHtmlPair(context, newsFeed);
            holder.firstBodyWebView.loadDataWithBaseURL(NetcoApplication.getInitConfig().getApiBaseUrl(), bodyPair.first,
                    "text/html", "UTF-8", null);
            holder.secondBodyWebView.loadDataWithBaseURL(NetcoApplication.getInitConfig().getApiBaseUrl(), bodyPair.second,
                    "text/html", "UTF-8", null);

            if (bodyPair.second != null && !bodyPair.toString().isEmpty()) {
                String description = WebUtils.stripHtml(bodyPair.second);
                // The comment ad is configured only when the second half has more than 100 words
                // of text.
                if (!description.isEmpty() && WebUtils.countWords(description) > 100) {
                    SectionItem section = FeedStyles.resolveFeedStyle(this.context, newsFeed);
                    String adPath = AdTagUtils.buildAdUnitPath(this.context, section.getDfpPath());
                    Map<String, String> params = AdTagUtils.getCommentAdParams();
                    params.put("pagetype", "ARTICLE");

                    holder.commentAdView.setAdUnitWithParams(new e.i_2<>(adPath, params));
                }
            }
        }

        if (newsFeed.getToReadAlso() != null &&
                !newsFeed.getToReadAlso().isEmpty()) {
            holder.relatedContainer.setVisibility(View.VISIBLE);
            // Fills at most as many rows as there are holders. With 3 holders and 2 related items,
            // rows 0 and 1 are filled and row 2 is hidden by the next loop.
            for (int pos = 0; pos < Math.min(holder.relatedHolders.length, newsFeed.getToReadAlso().size()); pos++) {
                NewsFeed relatedFeed = newsFeed.getToReadAlso().get(pos);
                SuggestedNewsHolder suggested = holder.relatedHolders[pos];

                suggested.container.setVisibility(View.VISIBLE);
                c.a.a.i_2<Drawable> photoUrl = c.a.a.c_2.t(this.context).o(
                        ImageUrls.getImageUrl(
                                context, relatedFeed.getMainPhoto(), "1x1",
                                context.getResources().getDimensionPixelSize(R.dimen.related_news_image_size),
                                relatedFeed.getVersion()
                        )
                );
                photoUrl.a(c.a.a.q.g_2.a0(R.drawable.placeholder));
                photoUrl.r(suggested.imageView);
                suggested.timeView.setText(TimeFormatter.formatTimeAgo(context, relatedFeed.getNewsFeedTime()));
                suggested.titleView.setText(relatedFeed.getNewsTitle());
                // The tag holds the parent feed and the index into its getToReadAlso() list, not
                // the related feed itself.
                suggested.container.setTag(R.id.tag_feed, newsFeed);
                suggested.container.setTag(R.id.tag_position, pos);
            }

            // Starts where the fill loop stopped, so rows left over from an earlier, longer list
            // are hidden.
            for (int pos = Math.min(holder.relatedHolders.length, newsFeed.getToReadAlso().size());
                 pos < holder.relatedHolders.length; pos++) {
                SuggestedNewsHolder suggested = holder.relatedHolders[pos];
                suggested.container.setVisibility(View.GONE);
            }
        } else {
            holder.relatedContainer.setVisibility(View.GONE);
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
        holder.inlineAdView.setAdUnitWithParams(new e.i_2<>(adPath, params));
        return holder;
    }

    public void setNewsFeed(NewsFeed newsFeed) {
        this.newsFeed = newsFeed;
        // Rebinds the single item, which rebuilds both WebView pages.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The whole article is one item. There are none until a feed is set.
        return newsFeed != null ? 1 : 0;
    }
}
