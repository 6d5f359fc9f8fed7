/*
 * Feeds a RecyclerView with a mixed list of DataHolder rows, drawing video rows with
 * VideoViewHolder and every other row with BannerViewHolder. getItemViewType marks each row,
 * onCreateViewHolder turns that mark into a holder class, and onBindViewHolder dispatches on the
 * holder's class. setActivity should come before video holders are created, since each one
 * receives the activity held at that moment.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.items;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.feedholders.BannerViewHolder;
import com.nurun.lcn.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private final VideoFeedListener listener;
    /**
     * Null until setItems is called; a null list counts as zero rows.
     */
    private List<DataHolder<?>> items;

    public VideoListAdapter(VideoFeedListener listener) {
        super();
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public final List<DataHolder<?>> getItems() {
        return this.items;
    }

    /**
     * Video rows share type 0 so their holders are recycled among themselves; any other row,
     * including a null entry or a null list, gets position + 1000, so the row at position 3
     * becomes type 1003 and each non-video row has a type of its own.
     */
    public final int getItemViewTypeFor(int position) {
        Object d;
        final List<DataHolder<?>> obj = this.items;
        int type = 0;
        if (obj != null) {
            final DataHolder<?> item = obj.get(position);
            if (item != null) {
                d = item.getData();
            } else {
                d = null;
            }
        } else {
            d = null;
        }
        if (!(d instanceof FeedVideo)) {
            type = position + 1000;
        }
        return type;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setItems(List<DataHolder<?>> value) {
        this.items = value;
        // Redraws every row, since no per-row change information is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<DataHolder<?>> items = this.items;
        int index2;
        if (items != null) {
            index2 = items.size();
        } else {
            index2 = 0;
        }
        return index2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeFor(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final List<DataHolder<?>> items2 = this.items;
        DataHolder object = null;
        if (items2 != null) {
            object = items2.get(position);
        }
        final DataHolder dataHolder = object;
        // A null entry binds nothing, and holders of any other class are left untouched.
        if (dataHolder != null) {
            if ((holder instanceof VideoViewHolder)) {
                ((VideoViewHolder)holder).bind(dataHolder, position, this.listener);
            } else if ((holder instanceof BannerViewHolder)) {
                ((BannerViewHolder)holder).bind(dataHolder);
            }
        }
    }

    private final RecyclerView.ViewHolder createBannerViewHolder(ViewGroup parent) {
        final LayoutInflater from = LayoutInflater.from(parent.getContext());
        final View view = from.inflate(R.layout.list_item_banner_video, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        final BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
        return bannerViewHolder;
    }

    private final RecyclerView.ViewHolder createVideoViewHolder(ViewGroup parent) {
        final LayoutInflater from = LayoutInflater.from(parent.getContext());
        final View view = from.inflate(R.layout.video_list_item_view, parent, false);
        final Activity activity = this.activity;
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        // Passes whatever activity was last set, which is null if setActivity was never called.
        final VideoViewHolder videoViewHolder = new VideoViewHolder(activity, view);
        return videoViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Every nonzero type is a banner, matching the position + 1000 scheme of
        // getItemViewTypeFor.
        if (viewType != 0) {
            return createBannerViewHolder(parent);
        }
        return createVideoViewHolder(parent);
    }

    /**
     * Callbacks the adapter hands to each VideoViewHolder on bind, for sharing and playback
     * events.
     */
    public interface VideoFeedListener {
        void onCommonShareClick(DataHolder<FeedVideo> video);

        void onFacebookShareClick(DataHolder<FeedVideo> video);

        void onTwitterShareClick(DataHolder<FeedVideo> video);

        void videoEnded(int videoKey);

        void videoSelected(int videoKey);
    }
}
