/*
 * Binds the banner layout: the ad-unit pair set through setAdUnitWithParams or setVariable is
 * stored, marked dirty, and on the next rebind passed to the banner widget. mDirtyFlags uses bit 1
 * for the ad-unit variable and bit 2 for invalidateAll, guarded by this object's lock.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;

import java.util.Map;

import kotlin.Pair;

public class BannerBindingImpl extends AbstractBannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout adContainer;

    // each bit in the long indicates change for a field
    private long mDirtyFlags = -1L;

    public BannerBindingImpl(DataBindingComponent bindingComponent, View root) {

        // Collects the layout's tagged views into a two-slot array: slot 0 the ad container, slot
        // 1 the banner widget.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private BannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (BannerItemWidgetView) bindings[1]
        );

        // Clears the widget's tag now that a field holds it.
        this.bannerItem.setTag(null);

        this.adContainer = (FrameLayout) bindings[0];
        this.adContainer.setTag(null);

        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes the initial, possibly null,
        // ad unit to the widget.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0){
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;

        // Any other id is left unset and reported as false.
        if (3 == variableId) {
            setAdUnitWithParams((Pair<String, Map<String, String>>) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setAdUnitWithParams(Pair<String, Map<String,String>> adUnitWithParams) {

        this.mAdUnitWithParams = adUnitWithParams;
        synchronized(this) {

            // OR keeps bits already pending, so several calls before the next pass all stay
            // marked.
            mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Pair<String, Map<String,String>> adUnitWithParams = this.mAdUnitWithParams;

        // 0x3 covers both bits: after setAdUnitWithParams flags are 1, after invalidateAll 2;
        // either way the AND is nonzero and the widget gets the stored pair.
        if ((dirtyFlags & 0x3L) != 0) {

                this.bannerItem.setAdUnitWithParams(adUnitWithParams);
        }
    }
}
