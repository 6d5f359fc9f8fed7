/*
 * Base binding for a video-feed row: exposes the favorite button, label, thumbnail, root layout,
 * player and title views as public fields, and holds presenter and listener variables for subclass
 * setters. It has no news-feed field, unlike the news-feed base binding.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;

public abstract class AbstractVideoFeedBinding extends ViewDataBinding {
    public final ImageView favoriteButton;

    public final View includeFeedLabel;

    public final ImageView playerThumbnail;

    /**
     * Written by the subclass setter; the subclass's executeBindings does not read it.
     */
    protected CurrentTabProvider mPresenter;

    public final ConstraintLayout rootLayout;

    protected FavoriteNewsView mNewsFeedListener;

    public final PlayerView feedPlayer;

    public final TextView feedTitle;

    /**
     * Views arrive already resolved from the subclass's bindings array.
     */
    protected AbstractVideoFeedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView favoriteButton, View includeFeedLabel, ImageView playerThumbnail, ConstraintLayout rootLayout, PlayerView feedPlayer, TextView feedTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = favoriteButton;
        this.includeFeedLabel = includeFeedLabel;
        this.playerThumbnail = playerThumbnail;
        this.rootLayout = rootLayout;
        this.feedPlayer = feedPlayer;
        this.feedTitle = feedTitle;
    }
}
