/*
 * Binds a video-feed row mainly by resolving its views: five ids map into a six-slot array with
 * the root layout at slot 0. The setters only store values in the base fields, without dirty bits
 * or rebind requests, and executeBindings only clears the flags, so variable values never reach
 * the views from here.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.ui.newsfeed.CurrentTabProvider;
import com.galvimex.andtvanouvelles.ui.views.news.FavoriteNewsView;
import com.nurun.lcn.R;

public class VideoFeedBindingImpl extends AbstractVideoFeedBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.include_feed_label, 1);
        sViewsWithIds.put(R.id.newsDetailsPlayerThumbnail, 2);
        sViewsWithIds.put(R.id.newsFeedPlayer, 3);
        sViewsWithIds.put(R.id.newsFeedTitle, 4);
        sViewsWithIds.put(R.id.favoriteButton, 5);
    }

    // each bit in the long indicates change for a field
    private long mDirtyFlags = -1L;

    public VideoFeedBindingImpl(DataBindingComponent bindingComponent, View root) {

        // Six slots: the root plus the five ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));

    }

    private VideoFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Argument order follows the base constructor, not slot order: favorite button from slot
        // 5, label 1, thumbnail 2, root layout 0, player 3, title 4.
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (View) bindings[1]
                , (ImageView) bindings[2]
                , (ConstraintLayout) bindings[0]
                , (PlayerView) bindings[3]
                , (TextView) bindings[4]
        );

        // Clears the root layout's tag once the field holds it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 only makes hasPendingBindings true until the first pass.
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

        // Same ids as the news-feed binding: 1 presenter, 3 feed, 2 listener; any other id returns
        // false.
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
        // Stored without setting a dirty bit or requesting a rebind.
        this.mPresenter = presenter;
    }

    /**
     * Ignores its argument; the base class has no feed field to hold it.
     */
    public void setNewsFeed(NewsFeed newsFeed) {
    }

    public void setListener(FavoriteNewsView listener) {

        this.mNewsFeedListener = listener;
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
