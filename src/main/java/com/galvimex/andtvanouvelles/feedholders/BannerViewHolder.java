package com.galvimex.andtvanouvelles.feedholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;
import com.nurun.lcn.R;

import kotlin.Pair;

import java.util.Map;

public final class BannerViewHolder extends RecyclerView.ViewHolder {

    private long dirtyFlags;

    private final BannerItemWidgetView bannerItem;

    public BannerViewHolder(View itemView) {
        super(itemView);
        dirtyFlags = 0xFFFFFFFFFFFFFFFFL;
        View i = itemView.findViewById(R.id.bannerItem);
        bannerItem = (BannerItemWidgetView) i;
    }

    public final void bind(DataHolder<Pair<String, Map<String, String>>> feedItem) {
        long dirtyFlags;
        // Take and clear the dirty flags; the banner is only rebound when marked dirty
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (((dirtyFlags & 3) != 0L)) {
            bannerItem.setAdUnitWithParams(feedItem.getData());
        }
    }
}
