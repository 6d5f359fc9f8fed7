/*
 * Binds a news-feed row: presenter, feed and listener variables arrive through their setters or
 * setVariable, each stored, marked in mDirtyFlags and followed by a rebind request.
 * executeBindings then snapshots and clears the flags under the lock and pushes only the changed
 * values into the feed widget.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.galvimex.andtvanouvelles.ui.views.news.NewsFeedWidgetView;
import com.nurun.lcn.R;

/**
 * Dirty bits: 1 = presenter, 2 = newsFeed, 4 = listener, 8 = invalidateAll; each rebind hands the
 * presenter to the widget.
 */
public class NewsFeedBindingImpl extends AbstractNewsFeedBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Locates the label view by id into slot 1; the feed widget takes slot 0.
        sViewsWithIds.put(R.id.includeFeedLabel, 1);
    }

    // each bit in the long indicates change for a field
    private long mDirtyFlags = -1L;

    public NewsFeedBindingImpl(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private NewsFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (NewsFeedWidgetView) bindings[0]
        );

        // Clears the widget's tag once the field holds it.
        this.newsFeedWidget.setTag(null);

        setRootTag(root);
        // Sets bit 8 so the first pass delivers feed and listener, even when both are still null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 8L;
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

        // Ids 1, 3 and 2 map to presenter, feed and listener; others return false without storing
        // anything.
        if(1 == variableId) {
            setPresenter((CurrentTabProvider) variable);
        } else if (3 == variableId) {
            setNewsFeed((NewsFeed) variable);
        } else if (2 == variableId) {
            setListener((FavoriteNewsView) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPresenter(CurrentTabProvider presenter) {
        // Raises the presenter bit and requests a rebind, which hands it to the widget.
        this.mPresenter = presenter;
        synchronized(this) {

            mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setNewsFeed(NewsFeed newsFeed) {

        this.mNewsFeed = newsFeed;
        synchronized(this) {

            mDirtyFlags |= 2L;
        }

        // The property id notified matches the id setVariable uses for this variable, not the
        // dirty bit.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setListener(FavoriteNewsView listener) {

        this.mNewsFeedListener = listener;
        synchronized(this) {

            mDirtyFlags |= 4L;
        }

        notifyPropertyChanged(2);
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
            // Snapshot and clear in one locked step, so a setter running during the pass raises a
            // fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        NewsFeed newsFeed = this.mNewsFeed;
        FavoriteNewsView listener = this.mNewsFeedListener;
        this.newsFeedWidget.setCurrentTabPositionInterface(this.mPresenter);

        // 0xa is bits 2 and 8: a new feed or an invalidateAll. Example: setListener alone leaves
        // flags 4, 4 & 0xa is 0, so the feed is not re-sent.
        if ((dirtyFlags & 0xaL) != 0) {

                this.newsFeedWidget.setNewsFeed(newsFeed);
        }
        // 0xc is bits 4 and 8, so setNewsFeed alone (flags 2) skips this call.
        if ((dirtyFlags & 0xcL) != 0) {

                this.newsFeedWidget.setNewsFeedEventListener(listener);
        }
    }
}
