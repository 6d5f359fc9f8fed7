/*
 * Shows one banner ad cell in a RecyclerView feed. bind reads the pair from the DataHolder and
 * compares it, under a lock, with the pair bound last. It passes the pair to the banner widget
 * only when the pair changed or the holder has not been bound yet.
 */
package com.galvimex.andtvanouvelles.feedholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;
import com.nurun.lcn.R;

import kotlin.Pair;

import java.util.Map;
import java.util.Objects;

public final class BannerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Bit set of pending changes. It starts as all ones so the first bind always pushes data. bind
     * ORs in 3 when the data changes and clears the whole set after reading it.
     */
    private long dirtyFlags;

    private final BannerItemWidgetView bannerItem;

    private Pair<String, Map<String, String>> boundData;

    public BannerViewHolder(View itemView) {
        super(itemView);
        dirtyFlags = 0xFFFFFFFFFFFFFFFFL;
        View i = itemView.findViewById(R.id.bannerItem);
        bannerItem = (BannerItemWidgetView) i;
    }

    public final void bind(DataHolder<Pair<String, Map<String, String>>> feedItem) {
        long dirtyFlags;
        // Take and clear the dirty flags; the banner is only rebound when marked dirty
        Pair<String, Map<String, String>> data = feedItem.getData();
        synchronized (this) {
            // Objects.equals treats two nulls as equal, so a null item after a null item causes no
            // rebind once the initial flags are spent.
            if (!Objects.equals(data, boundData)) {
                this.dirtyFlags |= 3;
                boundData = data;
            }
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (((dirtyFlags & 3) != 0L)) {
            bannerItem.setAdUnitWithParams(data);
        }
    }
}
