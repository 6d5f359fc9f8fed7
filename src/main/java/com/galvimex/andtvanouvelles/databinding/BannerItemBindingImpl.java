/*
 * Binds the banner item layout, which has no variables: setVariable stores nothing, and
 * executeBindings only clears the dirty bit that invalidateAll sets. Its job is mapping the
 * container and the banner widget view.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.ui.views.BannerItemWidgetView;
import com.nurun.lcn.R;

public class BannerItemBindingImpl extends AbstractBannerItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Finds the banner widget by its view id and puts it in slot 1 of the bindings array.
        sViewsWithIds.put(R.id.bannerItem, 1);
    }
    // views
    private final FrameLayout bannerContainer;

    // each bit in the long indicates change for a field
    private long mDirtyFlags = -1L;

    public BannerItemBindingImpl(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private BannerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (BannerItemWidgetView) bindings[1]
        );

        // Slot 0 is the container; slot 1 was passed to the superclass constructor, which stores
        // no field for it.
        this.bannerContainer = (FrameLayout) bindings[0];
        this.bannerContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 only drives hasPendingBindings.
            mDirtyFlags = 1L;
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

        // Returns true for every id, so callers see the variable as accepted although nothing is
        // stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
