/*
 * An ExpandableListView that keeps a copy of the current group header pinned to its top. The copy
 * is a group view from the adapter, added to the parent RelativeLayout just after the list, so the
 * copy appears only when the parent is a RelativeLayout. On each scroll the list walks the groups
 * to find which header has reached the top. It rebinds the copy to that group, hides the real
 * header under it, and slides the copy up as the next header pushes into it. It also listens to
 * its own scroll events and forwards them to any listener set from outside.
 */
package com.galvimex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

public class HeaderSectionListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Layout params for the copy, built from the list's own XML attributes, so layout_ rules on
     * the list also place the copy.
     */
    protected RelativeLayout.LayoutParams mParams;
    protected View mStickyView;
    protected boolean mViewAdded = false;
    protected boolean mOnScrollListenerSet = false;
    /**
     * The outside listener, which gets every scroll callback after the list's own handling.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * Flat position of the group header the copy currently shows. It is compared with each group's
     * flat position so an unchanged group is not rebound.
     */
    protected int currentGroupDisplayed = 0;
    /**
     * Index of the group last bound into the copy; setStickyView(adapter) rebinds to it, capped at
     * the last group.
     */
    protected int currentGroupIndex = 0;
    private int lastTranslate = -1;

    public HeaderSectionListView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public HeaderSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private int getWantedPosition(int position) {
        // Turns a flat adapter position into a child index on screen. With first visible 10, one
        // header view and position 12 it gives 3; a negative or too large result means the row is
        // off screen.
        return position - (getFirstVisiblePosition() - getHeaderViewsCount());
    }

    private void init(Context context, AttributeSet attrs) {
        mParams = attrs != null ? new RelativeLayout.LayoutParams(context, attrs)
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Until the flag is set, calls go to AbsListView. Afterwards they only replace the
        // forwarded listener, so the list stays its own scroll listener.
        setOnScrollListener(this);
        mOnScrollListenerSet = true;
    }

    @SuppressLint("NewApi")
    private void setTranslation(int y) {
        if (mStickyView != null && y != lastTranslate) {
            // API 11 and later move the view directly. Older versions hold the offset with a
            // zero-length TranslateAnimation that keeps its end state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mStickyView.setTranslationY(y);
            } else {
                final TranslateAnimation animation = new TranslateAnimation(0, 0, y, y);
                animation.setFillAfter(true);
                animation.setDuration(0);
                mStickyView.startAnimation(animation);
            }
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    protected RelativeLayout.LayoutParams getStickyViewLayoutParams() {
        // Height is reset each time so the copy always wraps its content.
        mParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        return mParams;
    }

    protected void manageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing runs until setStickyView(adapter) has attached the copy, which also requires the
        // parent to be a RelativeLayout.
        if (mViewAdded) {
            int groupCount = getExpandableListAdapter().getGroupCount();
            if (groupCount <= 0) {
                return;
            }
            int packetPosition = 0;
            int previousPacketPosition = 0;
            boolean isDrawn = false;
            // Go through each group.
            for (int i = 0; i < groupCount; i++) {
                int wantedPosition = getWantedPosition(packetPosition);
                // And for each group, take a look at the view of its header
                if ((wantedPosition < 0) || (wantedPosition >= getChildCount())) {
                    // A header above the screen: only the last group acts, pinning itself at rest
                    // when no header was handled earlier in the loop. Earlier groups fall through
                    // to the next one.
                    if (wantedPosition < getChildCount()) {
                        if (i == groupCount - 1) {
                            if (!isDrawn) {
                                if (currentGroupDisplayed != packetPosition) {
                                    setStickyView(i);
                                    currentGroupDisplayed = packetPosition;
                                }
                                mStickyView.setVisibility(View.VISIBLE);
                                setTranslation(0);
                            }
                            return;
                        }
                    } else {
                        // Child not yet visible
                        if (!isDrawn) {
                            // The first header below the screen ends the loop; if none was drawn
                            // before it, the copy just stays at rest on top.
                            mStickyView.setVisibility(View.VISIBLE);
                            setTranslation(0);
                        }
                        return;
                    }

                } else {
                    View childView = getChildAt(wantedPosition);
                    int top = childView.getTop();
                    // Once the copy is placed, later on-screen headers are shown normally.
                    if (isDrawn) {
                        childView.setVisibility(View.VISIBLE);
                    } else if (top <= 0) {
                        if (currentGroupDisplayed != packetPosition) {
                            setStickyView(i);
                            currentGroupDisplayed = packetPosition;
                        }
                        mStickyView.setVisibility(View.VISIBLE);
                        childView.setVisibility(View.INVISIBLE);
                        setTranslation((0));
                        isDrawn = true;
                    } else if (i != 0) {
                        if (currentGroupDisplayed != previousPacketPosition) {
                            setStickyView(i - 1);
                            currentGroupDisplayed = previousPacketPosition;
                        }
                        mStickyView.setVisibility(View.VISIBLE);
                        childView.setVisibility(View.VISIBLE);
                        setTranslation((Math.min(0, top - mStickyView.getHeight())));
                        isDrawn = true;
                    }
                }
                previousPacketPosition = packetPosition;
                // Adds the children count plus one for the group's own row, so groups with 3 and 5
                // children put headers at 0, 4 and 10.
                packetPosition += getExpandableListAdapter().getChildrenCount(i) + 1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        manageScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Each data change rebinds and reattaches the copy, or removes it when no groups remain.
        adapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                setStickyView(adapter);
            }
        });
        setStickyView(adapter);
    }

    @Override
    public void setOnScrollListener(final OnScrollListener l) {
        if (mOnScrollListenerSet) {
            mOnScrollListener = l;
        } else {
            super.setOnScrollListener(l);
        }
    }

    protected void setStickyView(int ptr) {
        currentGroupIndex = ptr;
        // The current copy is passed as convertView so the adapter can reuse it. The parent is
        // cast to RelativeLayout, which both callers here check: setStickyView(adapter) directly,
        // and manageScroll through mViewAdded.
        mStickyView = getExpandableListAdapter().getGroupView(ptr, true, mStickyView, (RelativeLayout) getParent());
        mStickyView.setId(ViewIds.STICKY_VIEW);

    }

    public void setStickyView(final ExpandableListAdapter adapter) {
        if (getParent() instanceof RelativeLayout && adapter.getGroupCount() > 0) {
            final RelativeLayout parent = (RelativeLayout) getParent();
            // Keeps the current group, capped at the last index when groups were removed: index 5
            // with 3 groups binds group 2.
            setStickyView(Math.min(getCurrentGroupIndex(), adapter.getGroupCount() - 1));
            RelativeLayout.LayoutParams params = getStickyViewLayoutParams();
            mStickyView.setLayoutParams(params);
            if (mStickyView.getParent() == null) {
                // Added once, right after the list in child order, so it is drawn over the list.
                parent.addView(mStickyView, parent.indexOfChild(this) + 1, params);
            }
            mViewAdded = true;
        } else if (adapter.getGroupCount() == 0) {
            if (mViewAdded) {
                ((RelativeLayout) getParent()).removeView(mStickyView);
            }
            mViewAdded = false;
        }
        // An adapter with no items hides the copy but leaves it attached.
        if (adapter.isEmpty() && mStickyView != null) {
            mStickyView.setVisibility(View.INVISIBLE);
        }
    }
}
