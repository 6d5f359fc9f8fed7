/*
 * Base binding for a news-feed row: exposes the label view and the feed widget as public fields,
 * and holds the feed, presenter and listener variables that subclass setters store before
 * rebinding.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.galvimex.andtvanouvelles.ui.views.news.NewsFeedWidgetView;

public abstract class AbstractNewsFeedBinding extends ViewDataBinding {
    public final View includeFeedLabel;

    protected NewsFeed mNewsFeed;

    /**
     * Protected so the generated subclass can read it in executeBindings.
     */
    protected CurrentTabProvider mPresenter;

    protected FavoriteNewsView mNewsFeedListener;

    public final NewsFeedWidgetView newsFeedWidget;

    protected AbstractNewsFeedBinding(Object _bindingComponent, View _root,
            int _localFieldCount, View includeFeedLabel, NewsFeedWidgetView newsFeedWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeFeedLabel = includeFeedLabel;
        this.newsFeedWidget = newsFeedWidget;
    }
}
