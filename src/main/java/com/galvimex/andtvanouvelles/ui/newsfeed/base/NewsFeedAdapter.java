/*
 * Binds a mixed list of feed rows (news, video, weather and banner items) into data-binding
 * layouts and connects video rows to playback. For a video row, bindItem looks the clip up by its
 * Brightcove id through a Catalog. The asynchronous VideoLoadListener then fills in the row, and a
 * tap on its thumbnail goes through VideoClickListener into the shared VideoPlayerManager. Player
 * events come back through PlayerStateListener into attachPlayerTo. The news view and feed host
 * are optional and are read at bind and click time.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.EventEmitterImpl;
import com.google.android.exoplayer2.ui.PlayerView;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager;
import com.galvimex.andtvanouvelles.adapters.BaseListAdapter;
import com.galvimex.andtvanouvelles.adapters.BindingViewHolder;
import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.databinding.AbstractVideoFeedBinding;
import com.galvimex.andtvanouvelles.repository.ViewHelper;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.nurun.lcn.R;

public final class NewsFeedAdapter extends BaseListAdapter<DataHolder<?>> {

    /**
     * Handed to the player manager when playback starts, and used to restore portrait after full
     * screen; setActivity can replace it.
     */
    private Activity activity;
    private VideoSelectionListener listener;
    /**
     * Optional; while it is null, favorite buttons stay hidden and row and favorite clicks do
     * nothing.
     */
    private FavoriteNewsView newsView;
    private CurrentTabProvider feedHost;

    public NewsFeedAdapter(Activity activity, VideoSelectionListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean hasClickListener() {
        return false;
    }

    @Override
    protected int getLayoutRes(int type) {
        switch (type) {
            case 1:
                return R.layout.item_news_feed;
            case 2:
                return R.layout.item_video_news_feed;
            case 4:
                return R.layout.item_weather_feed;
            default:
                return R.layout.list_item_banner;
        }
    }

    @Override
    public void bindItem(BindingViewHolder<?> holder, int position) {
        // data-binding variable ids: 3 item data, 2 news view, 1 feed host
        holder.getBinding().setVariable(3, getItem(position).getData());
        // Weather and banner rows get only the item data. News and video rows also get the news
        // view and feed host, and video rows with the expected binding also get playback and
        // favorite wiring.
        switch (holder.getItemViewType()) {
            case 1:
                holder.getBinding().setVariable(2, newsView);
                holder.getBinding().setVariable(1, feedHost);
                break;
            case 2:
                holder.getBinding().setVariable(2, newsView);
                holder.getBinding().setVariable(1, feedHost);
                if (holder.getBinding() instanceof AbstractVideoFeedBinding) {
                    final NewsFeed feed = (NewsFeed) getItem(position).getData();

                    AbstractVideoFeedBinding bindings = ((AbstractVideoFeedBinding) holder.getBinding());

                    ViewHelper.instance.bindFeedLabel(feed, bindings.includeFeedLabel);

                    PlayerView playerView = bindings.feedPlayer;
                    ImageView thumbnailView = bindings.playerThumbnail;
                    TextView titleView = bindings.feedTitle;
                    ViewGroup rootLayout = bindings.rootLayout;

                    // The handler reads the item again when tapped, and does nothing unless its
                    // data is a NewsFeed and a news view is set.
                    rootLayout.setOnClickListener(view -> {
                        Object data = getItem(position).getData();
                        NewsFeed feed1 = data instanceof NewsFeed ? (NewsFeed) data : null;
                        if (feed1 != null && newsView != null) {
                            newsView.onNewsClick(feed1);
                        }
                    });
                    // Starts only an asynchronous lookup; the thumbnail, title and player are
                    // filled in later by VideoLoadListener.
                    playVideo(playerView, thumbnailView, titleView, feed, holder.getContext(), position);

                    bindFavoriteButton(holder.getContext(), (AbstractVideoFeedBinding) holder.getBinding(), feed);
                }

                break;
        }
    }

    private void playVideo(
            PlayerView playerView,
            ImageView thumbnailView,
            TextView titleView,
            NewsFeed feed,
            Context context,
            int position
    ) {
        // A new Catalog is built on each bind from the account id and policy key in the init
        // config.
        ServiceLocator serviceLocator = ServiceLocator.instance;
        String accountId = serviceLocator.getInitConfig().getBrightcoveAccountId();
        String policyKey = serviceLocator.getInitConfig().getBrightcovePolicyKey();
        Catalog catalog = new Catalog(new EventEmitterImpl(), accountId, policyKey);
        String brightcoveId;
        if (feed != null && feed.getVideo() != null) {
            brightcoveId = feed.getVideo().getBrightcoveId();
        } else brightcoveId = null;
        // A missing feed, a missing video or a null id all become the empty string, so each of
        // them takes the toast branch below and never reaches the catalog.
        if (brightcoveId == null) brightcoveId = "";

        if (TextUtils.isEmpty(brightcoveId)) {
            Toast.makeText(context, R.string.load_video_failed, Toast.LENGTH_SHORT).show();
        } else {
            // The listener carries this row's views and position so the result can be applied to
            // this row when the lookup returns.
            catalog.findVideoByID(brightcoveId, new VideoLoadListener(
                            this,
                            titleView,
                            feed,
                            context,
                            thumbnailView,
                            playerView,
                            position
                    )
            );
        }
    }

    private void bindFavoriteButton(Context context, AbstractVideoFeedBinding bindings, NewsFeed feed) {
        // Visibility comes entirely from the news view; with none set, the button is hidden and
        // gets no listener or tint.
        boolean visibility = newsView != null ? newsView.isVisibleFavoriteButton() : false;
        bindings.favoriteButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            bindings.favoriteButton.setOnClickListener(view -> {
                if (feed != null && newsView != null) {
                    newsView.onFavoriteButtonClick(feed);
                }
            });
            String feedId = feed != null ? feed.getId() : null;
            // A null feed id is checked as the empty string. A favorite feed gets the active color
            // and any other feed the disabled one, applied with SRC_IN so the tint covers the
            // icon's opaque pixels.
            int iconColor = newsView != null && newsView.isFavoriteFeed(feedId == null ? "" : feedId) ? R.color.favorite_icon_active_color : R.color.favorite_icon_disable_color;
            int color = ContextCompat.getColor(context, iconColor);
            bindings.favoriteButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setNewsView(FavoriteNewsView newsView) {
        this.newsView = newsView;
    }

    public void setFeedHost(CurrentTabProvider feedHost) {
        this.feedHost = feedHost;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public VideoSelectionListener getListener() {
        return listener;
    }

    public FavoriteNewsView getNewsView() {
        return newsView;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = getItem(position).getType();
        // type 0 items get a separate view type for each position
        return itemViewType == 0 ? position + 1000 : itemViewType;
    }

    /**
     * Static bridge that lets the listener classes in this package reach the private attachPlayer;
     * the raw holder is passed through unchanged.
     */
    public static void attachPlayerTo(final NewsFeedAdapter newsFeedAdapter,
                                      final DataHolder dataHolder,
                                      final PlayerView playerView
    ) {
        newsFeedAdapter.attachPlayer(dataHolder, playerView);
    }

    private void attachPlayer(DataHolder<FeedVideo> player, PlayerView playerView) {
        VideoPlayerManager playerManager = VideoPlayerManager.INSTANCE;

        // A row gets the shared player only when the manager reports its holder as playing. Other
        // rows hide the player view with INVISIBLE, so the view keeps its space in the layout.
        if (playerManager.isPlayingVideo(player)) {
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(playerManager.getPlayer());
        } else {
            playerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called with the adapter position of a video row when the player manager reports that video
     * as selected.
     */
    public interface VideoSelectionListener {
        void videoSelected(int position);
    }
}
