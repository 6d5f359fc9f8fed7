/*
 * A vertical RecyclerView whose rows can show or hide an expanding section. expandView and
 * collapseView look up the row's ExpandableItem through the adapter, toggle the holder's expanding
 * layout, record the new state on the item, and then scroll. The adapter's final onBindViewHolder
 * reapplies each item's stored state to recycled holders before handing off to bindItemView.
 * setAdapter rejects any adapter that is not an ExpandingAdapter, and the getter overrides cast on
 * that basis.
 */
package com.galvimex.andtvanouvelles.view.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExpandingRecyclerView extends RecyclerView {

    private static final String TAG = "ExpandingRecyclerView";

    public interface OnViewStateChangeListener {

        void onViewStateChanged(View view);
    }

    public interface ExpandCollapseAnimationListener {

        void onExpandStart(ExpandingViewHolder viewHolder);

        void onExpandEnd(ExpandingViewHolder viewHolder);

        void onCollapseStart(ExpandingViewHolder viewHolder);

        void onCollapseEnd(ExpandingViewHolder viewHolder);
    }

    /**
     * Created in every constructor and installed as the layout manager, so getLayoutManager()
     * returns this instance.
     */
    private LinearLayoutManager mLayoutManager;

    private OnViewStateChangeListener mOnViewStateChangeListener;
    private ExpandCollapseAnimationListener mOnExpandCollapseAnimationListener;

    public ExpandingRecyclerView(Context context) {
        super(context);
        this.mLayoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(mLayoutManager);
    }

    public ExpandingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLayoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(mLayoutManager);
    }

    public ExpandingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(mLayoutManager);
    }

    /**
     * Start and end callbacks both fire within this call; the state listener runs later through
     * post().
     */
    public void collapseView(final View view) {
        final int itemPosition = mLayoutManager.getPosition(view);
        final ExpandableItem expandableItem = getAdapter().getExpandableItem(itemPosition);

        if (!expandableItem.isExpandable()) {
            Log.i(TAG, "collapseView called for item that can't collapse.");
            return;
        }

        final ExpandingViewHolder viewHolder = getChildViewHolder(view);

        if (mOnExpandCollapseAnimationListener != null) {
            mOnExpandCollapseAnimationListener.onCollapseStart(viewHolder);
        }


        viewHolder.getExpandingLayout().setVisibility(GONE);
        expandableItem.setExpanded(false);

        // Uses this view's bottom, read before the collapsed layout is applied, as the offset of
        // the next row, so the row below the collapsing one stays where it was on screen.
        mLayoutManager.scrollToPositionWithOffset(itemPosition + 1, view.getBottom());

        // Posted so the listener runs after the layout pass triggered by the visibility change.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnViewStateChangeListener != null) {
                    mOnViewStateChangeListener.onViewStateChanged(view);
                }
            }
        });

        if (mOnExpandCollapseAnimationListener != null) {
            mOnExpandCollapseAnimationListener.onCollapseEnd(viewHolder);
        }

    }

    /**
     * Marks the item expanded and, on the next pre-draw, scrolls the row to the top of the list.
     */
    public void expandView(final View view) {
        int itemPosition = mLayoutManager.getPosition(view);
        final ExpandableItem expandableItem = getAdapter().getExpandableItem(itemPosition);

        if (!expandableItem.isExpandable()) {
            Log.i(TAG, "expandView called for item that can't expand.");
            return;
        }

        final ExpandingViewHolder viewHolder = getChildViewHolder(view);

        if (mOnExpandCollapseAnimationListener != null) {
            mOnExpandCollapseAnimationListener.onExpandStart(viewHolder);
        }

        viewHolder.getExpandingLayout().setVisibility(VISIBLE);
        expandableItem.setExpanded(true);

        // Waits for the next pre-draw, when the layout already includes the visible expanding
        // section, so getTop() reflects the row's new position.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the scroll happens once per expand, not on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                smoothScrollBy(0, view.getTop());
                // Returning false cancels this frame's draw; the scroll triggers a fresh one.
                return false;
            }
        });


        if (mOnExpandCollapseAnimationListener != null) {
            mOnExpandCollapseAnimationListener.onExpandEnd(viewHolder);
        }
    }

    @Override
    public ExpandingAdapter getAdapter() {
        return (ExpandingAdapter) super.getAdapter();
    }

    @Override
    public ExpandingViewHolder getChildViewHolder(View child) {
        return (ExpandingViewHolder) super.getChildViewHolder(child);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return this.mLayoutManager;
    }

    /**
     * Any other value, including null, throws IllegalArgumentException, which guarantees the casts
     * in getAdapter() hold.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof ExpandingAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("Adapter should be instance of " + ExpandingAdapter.class.getSimpleName());
        }
    }

    public void setOnViewStateChangeListener(OnViewStateChangeListener onViewStateChangeListener) {
        this.mOnViewStateChangeListener = onViewStateChangeListener;
    }

    public void setOnExpandCollapseAnimationListener(
            ExpandCollapseAnimationListener onExpandCollapseAnimationListener) {
        this.mOnExpandCollapseAnimationListener = onExpandCollapseAnimationListener;
    }

    public static abstract class ExpandingAdapter<T, VH extends ExpandingViewHolder>
            extends Adapter<VH> {

        /**
         * Backs both getExpandableItem and getItemCount; positions index straight into this list.
         */
        private List<ExpandableItem<T>> items = new ArrayList<>();

        public ExpandableItem<T> getExpandableItem(int position) {
            return this.items.get(position);
        }

        @Override
        @SuppressWarnings({"unchecked"})
        public final void onBindViewHolder(final VH holder, int position) {
            final ExpandableItem<T> expandableItem = this.getExpandableItem(position);

            if (expandableItem.isExpandable()) {

                // The height is captured only once per item, at the first pre-draw after binding,
                // while the stored value is still 0 or less.
                if (expandableItem.getMeasuredHeight() <= 0) {
                    holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            expandableItem.setMeasuredHeight(holder.itemView.getMeasuredHeight());
                            holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning true lets the frame draw normally; the listener only
                            // observes the height.
                            return true;
                        }
                    });
                }

                // Forces full width and wrapped height, so a recycled holder does not keep a size
                // from an earlier item.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(params);
                // Restores this item's stored height and visibility onto the holder, which may
                // last have shown a different item.
                holder.getExpandingLayout().setExpandedHeight(expandableItem.getExpandedHeight());
                // Registers the item as the layout's size listener, so reported height changes are
                // stored back on this item.
                holder.getExpandingLayout().setSizeChangedListener(expandableItem);
                holder.getExpandingLayout().setVisibility(expandableItem.isExpanded() ? VISIBLE : GONE);
            }

            this.bindItemView(holder, position);
        }

        protected abstract void bindItemView(VH holder, int position);

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    public static abstract class ExpandingViewHolder
            extends ViewHolder {

        protected ExpandingViewHolder(View itemView) {
            super(itemView);
        }

        public abstract ExpandingLayout getExpandingLayout();
    }
}
