/*
 * Starts playback of a row's video when its thumbnail is tapped. It builds an ad request Uri from
 * the current section, the node label and the page, and hands the player manager a new
 * PlayerStateListener for that row.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import android.net.Uri;
import android.view.View;

import com.galvimex.andtvanouvelles.audio.VideoPlayerManager;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.galvimex.andtvanouvelles.utils.ads.AdsUrls;

final class VideoClickListener implements View.OnClickListener {
    final VideoLoadListener loadListener;
    final DataHolder holder;

    VideoClickListener(
            VideoLoadListener loadListener,
            DataHolder holder
    ) {
        this.loadListener = loadListener;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The player view is made visible before playback is started.
        loadListener.playerView.setVisibility(View.VISIBLE);
        String currentSectionId = AppUtils.getCurrentSectionId(loadListener.context);
        String currentNodeLabel = AppUtils.getCurrentNodeLabel(loadListener.context);

        FavoriteNewsView newsView = loadListener.adapter.getNewsView();
        boolean favoritePage = newsView != null ? newsView.isVisibleFavoriteButton() : false;
        // The page is reported as favorites when the news view shows favorite buttons, and as feed
        // otherwise, including when no news view is set.
        String currentPage = favoritePage ? "favorites" : "feed";

        final Uri builder;
        builder = AdsUrls.builder.buildUri(loadListener.context, currentPage, currentSectionId, currentNodeLabel, holder);
        VideoPlayerManager.INSTANCE.startPlayback(
                loadListener.playerView,
                loadListener.adapter.getActivity(),
                holder,
                true,
                false,
                new PlayerStateListener(this),
                null,
                builder,
                false
        );
    }
}
