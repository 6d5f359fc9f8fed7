/*
 * Contract for a news screen that shows favorite state per feed uuId and handles favorite and news
 * clicks.
 */
package com.galvimex.andtvanouvelles.ui.views.news;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

public interface FavoriteNewsView extends NewsScreen {
    boolean isVisibleFavoriteButton();

    boolean isFavoriteFeed(String uuId);

    void onFavoriteButtonClick(NewsFeed newsFeed);

    void onNewsClick(NewsFeed newsFeed);

}
