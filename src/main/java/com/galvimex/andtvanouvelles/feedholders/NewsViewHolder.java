/*
 * Holds the views of one news article in a feed list: title and metadata text views, two banners,
 * two article web views and three suggested-news slots. The constructor looks up every view,
 * configures both web views the same way and attaches one shared click listener to every
 * suggestion slot. Clicking a suggestion logs an analytics event and opens the detail screen on
 * the feed's read-also list at the clicked index. Links followed inside the web views are logged
 * and handed to an outside activity. As a StringCallback, it receives the image credit text and
 * shows or hides the credit label.
 */
package com.galvimex.andtvanouvelles.feedholders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.WebAppBridge;
import com.galvimex.andtvanouvelles.abstracts.FavoriteNewsChecker;
import com.galvimex.andtvanouvelles.activity.NewsDetailsActivity;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.helpers.StringCallback;
import com.galvimex.andtvanouvelles.tracking.JsBridge;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.repository.ClickThrottle;
import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;
import com.galvimex.andtvanouvelles.ui.views.TVAWebView;
import com.nurun.lcn.R;

public class NewsViewHolder extends RecyclerView.ViewHolder implements StringCallback {

    public final BannerItemWidgetView banner;
    public final BannerItemWidgetView bannerSecond;
    public final TVAWebView content;
    public final TVAWebView contentSecond;
    public final View suggestionsContainer;
    public final SuggestedNewsHolder[] suggestions;
    public FrameLayout contentContainer;
    public final TextView strapline;
    public final TextView date;
    public final TextView author;
    public final TextView tag;
    public final TextView newsLabel;
    public final TextView title;
    private String origin;
    private Context context;
    private NewsFeed feed;
    private FavoriteNewsChecker favoriteSource;
    private String sectionName;
    /**
     * Layout ids of the suggestion slots. The suggestions array is sized from this array, so
     * adding an id adds a slot.
     */
    private static final int[] suggestionIds = {R.id.suggestion1, R.id.suggestion2, R.id.suggestion3};
    /**
     * One listener serves every suggestion slot. The clicked view's own tags say which feed and
     * which index were chosen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when ClickThrottle reports a throttled click, so no event is logged
            // and no screen opens.
            if (ClickThrottle.isThrottled()) {
                return;
            }
            NewsFeed projectNews = (NewsFeed) v.getTag(R.id.tag_feed);
            // The clicked view must carry both R.id.tag_feed and R.id.tag_position tags. The
            // position indexes the feed's read-also list both here and in the launch intent.
            int position = (int) v.getTag(R.id.tag_position);
            NewsFeed feedItem = (NewsFeed) projectNews.getToReadAlso().get(position);
            // The favorite flag is false whenever no FavoriteNewsChecker was supplied.
            NewsAnalytics.sendUserArticleEvent(context, NewsAnalytics.NewsEvent.CLICK_TO_SUGGESTED_NEWS,
                    feedItem.getId(), origin, feedItem,
                    favoriteSource != null && favoriteSource.isFavoriteNews(feedItem.getId()),
                    -1, "suggestedNews_open", sectionName);
            v.getContext().startActivity(NewsDetailsActivity.getLaunchIntent(v.getContext(), projectNews.getToReadAlso(), position, true, sectionName, false));
        }
    };
    private TextView imageCredit;

    public NewsViewHolder(View view, String origin, Context context, String sectionName, FavoriteNewsChecker source, NewsFeed feed) {
        super(view);
        this.imageCredit = view.findViewById(R.id.gallery_image_credit);
        this.favoriteSource = source;
        this.sectionName = sectionName;
        this.context = context;
        this.feed = feed;
        this.origin = origin;
        contentContainer = view.findViewById(R.id.content_container);
        newsLabel = view.findViewById(R.id.news_label);
        title = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
        tag = view.findViewById(R.id.tag);
        author = view.findViewById(R.id.author);
        strapline = view.findViewById(R.id.strapline);
        banner = view.findViewById(R.id.bannerItem);
        bannerSecond = view.findViewById(R.id.bannerItem_Second);
        content = view.findViewById(R.id.content);
        contentSecond = view.findViewById(R.id.content_second);

        // Both article web views get identical settings, link handling and script bridges.
        setupWebView(content);
        setupWebView(contentSecond);

        suggestionsContainer = view.findViewById(R.id.suggestions_container);
        suggestions = new SuggestedNewsHolder[suggestionIds.length];
        for (int i = 0; i < suggestionIds.length; i++) {
            suggestions[i] = new SuggestedNewsHolder(view.findViewById(suggestionIds[i]));
            suggestions[i].itemView.setOnClickListener(clickListener);
        }
    }

    private void setupWebView(TVAWebView webView) {
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL the page tries to load is logged and sent to an outside viewing
                // activity instead of loading in place.
                NewsAnalytics.sendUserEvent(view.getContext(), NewsAnalytics.NewsEvent.CLICK_TO_EXTERNAL_LINKS, url, origin, "outbound_click");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the intent is resolved only by its action,
                // data and browsable category.
                viewIntent.setComponent(null);
                viewIntent.setSelector(null);
                // If no activity can view the URL, the ActivityNotFoundException is swallowed and
                // the tap does nothing.
                try {
                    context.startActivity(viewIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true stops the WebView from loading the URL itself, even when no
                // activity took it.
                return true;
            }
        });

        // The two JavaScript bridges are attached only on API level 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(new JsBridge(context), JsBridge.INTERFACE_NAME);
            webView.addJavascriptInterface(new WebAppBridge(context, feed), WebAppBridge.INTERFACE_NAME);
        }
    }

    @Override
    public void onResult(String result) {
        // Layouts without a credit view ignore every result.
        if (imageCredit == null) {
            return;
        }
        // Null or empty text hides the label, so no blank row takes up space.
        if (result == null || result.isEmpty()) {
            imageCredit.setVisibility(View.GONE);
            return;
        }

        imageCredit.setVisibility(View.VISIBLE);
        imageCredit.setText(result);
    }

}
