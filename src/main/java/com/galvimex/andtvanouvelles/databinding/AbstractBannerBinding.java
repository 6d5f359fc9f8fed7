/*
 * Base binding for the banner layout: holds the banner widget view as a public field and the
 * ad-unit variable that the generated subclass pushes into it.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;

import java.util.Map;

import kotlin.Pair;

public abstract class AbstractBannerBinding extends ViewDataBinding {
    public final BannerItemWidgetView bannerItem;

    /**
     * Set only by the subclass setter.
     */
    protected Pair<String, Map<String,String>> mAdUnitWithParams;

    protected AbstractBannerBinding(Object _bindingComponent, View _root,
            int _localFieldCount, BannerItemWidgetView bannerItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerItem = bannerItem;
    }

}
