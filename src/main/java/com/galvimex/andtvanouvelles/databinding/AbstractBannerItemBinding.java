/*
 * Base binding for the banner item layout; the constructor receives the banner widget but keeps no
 * field for it and declares no variables.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;

public abstract class AbstractBannerItemBinding extends ViewDataBinding {

    protected AbstractBannerItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount, BannerItemWidgetView bannerItem) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
