/*
 * Pins a copy of a section row to the bottom of a ListView as a footer that shows which section
 * comes next below the visible rows. setAdapter builds that view through the adapter's getView,
 * aligns it to the bottom of the parent RelativeLayout and adds it just after the list. onScroll
 * then chooses the section to show, hides the real row the footer would duplicate, and slides the
 * footer with a vertical offset. The list registers itself as its own scroll listener, so outside
 * listeners are stored and called from its callbacks.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvimex.utils.section.SectionAdapter;

public class FooterSectionSimpleListView extends ListView implements
        android.widget.AbsListView.OnScrollListener {

    /**
     * Single footer view, rebound through the adapter whenever the shown section changes.
     */
    protected View mStickyView;
    /**
     * Shared footer params, built from the XML attributes or as match-parent width and
     * wrap-content height.
     */
    protected RelativeLayout.LayoutParams mParams;
    /**
     * True only while the footer is attached for a section adapter; onScroll skips footer work
     * otherwise.
     */
    protected boolean mViewAdded = false;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Once true, setOnScrollListener stores listeners instead of replacing this view as the list's
     * listener.
     */
    protected boolean mOnScrollListenerSet = false;

    public FooterSectionSimpleListView(Context context) {
        super(context);
        mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Registering before the flag is set sends this call to the list itself; later calls are
        // kept for forwarding.
        setOnScrollListener(this);
        mOnScrollListenerSet = true;
    }

    public FooterSectionSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FooterSectionSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Smart getter, that return the position you are looking for
     *
     * @param position is the section position of your section
     * @return the position of the section in list view context
     */
    private int getWantedPosition(int position) {
        // Converts an adapter position to a child index: with first visible 5, 1 header and a
        // section at 7, the result is 7 - (5 - 1) = 3. A negative result, or one at least
        // getChildCount(), means the row is off screen.
        return position - (getFirstVisiblePosition() - getHeaderViewsCount());
    }

    private int lastTranslate = -1;

    /**
     * Creates the sticky view layout params and registers this view as its own scroll listener.
     *
     * @param attrs   AttributeSet passed in the constructor
     */
    private void init(Context context, AttributeSet attrs) {
        mParams = new RelativeLayout.LayoutParams(context, attrs);
        setOnScrollListener(this);
        mOnScrollListenerSet = true;
    }

    private void setTranslation(int translation) {
        if (mStickyView != null) {
            if (translation != lastTranslate) {
                // API 11 and later move the view directly; older versions hold the offset with a
                // zero-length animation that is kept after it ends.
                if (Build.VERSION.SDK_INT >= 11) {
                    mStickyView.setTranslationY(translation);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(0, 0, translation, translation);
                    anim.setFillAfter(true);
                    anim.setDuration(0);
                    mStickyView.startAnimation(anim);
                }
            }
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Return the LayoutParams you want for your sticky view. By default, return
     * mParams with height in WRAP_CONTENT
     *
     * @return LayoutParams
     */
    protected RelativeLayout.LayoutParams getStickyViewLayoutParams() {
        // The height is forced to WRAP_CONTENT on each call, whatever the constructor params held;
        // subclasses can override this to supply other params.
        mParams.height = LayoutParams.WRAP_CONTENT;
        return mParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Adapter position of the section now bound to the footer; rebinding through getView is
     * skipped while it is unchanged.
     */
    protected int currentGroupDisplayed = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The outside listener is called before the footer is updated.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mViewAdded) {
            // The cast below needs a SectionAdapter, which holds because mViewAdded is set only
            // when setAdapter saw one.
            int c = getAdapter().getCount();
            if (c <= 0) {
                return;
            }
            boolean found = false;
            int old = -1;
            int groupChecked = -1;
            // Walks from the last adapter row up to the first and stops at the first section whose
            // row is on screen, which is the lowest visible section.
            for (int i = c - 1; i >= 0; --i) {
                if (((SectionAdapter) getAdapter()).isSection(i) == false) {
                    // Reaching row 0 without a visible section: show the lowest-index section at
                    // or after firstVisibleItem, or hide the footer if none was seen.
                    if (i == 0) {
                        if (groupChecked != -1) {
                            setStickyView(groupChecked);
                            currentGroupDisplayed = groupChecked;
                            mStickyView.setVisibility(View.VISIBLE);
                        } else {
                            mStickyView.setVisibility(View.INVISIBLE);
                        }
                    }
                    continue;
                }
                if (!found) {
                    found = true;
                    old = groupChecked;
                }
                if (i >= firstVisibleItem) {
                    groupChecked = i;
                }

                int position = getWantedPosition(i);
                if (position < 0 || position >= getChildCount()) {
                    // remember the last section seen outside the visible children
                    old = i;
                    continue;
                }
                final View child = getChildAt(position);
                final int bottom = child.getBottom();
                final int height = getMeasuredHeight();
                // The lowest visible section ends above the list's bottom: the footer shows the
                // next section below, shifted down while it would overlap this row. Example: list
                // height 1000, footer height 50 and row bottom 980 give an offset of 980 - 1000 +
                // 50 = 30px; at bottom 900 the offset is 0.
                if (bottom < height) {
                    if (old != -1) {
                        if (currentGroupDisplayed != old) {
                            setStickyView(old);
                            currentGroupDisplayed = old;
                        }
                        mStickyView.setVisibility(View.VISIBLE);
                        setTranslation(Math.max(0, bottom - height + mStickyView.getHeight()));
                    } else {
                        mStickyView.setVisibility(View.INVISIBLE);
                    }
                    getChildAt(position).setVisibility(View.VISIBLE);
                } else {
                    if (currentGroupDisplayed != i) {
                        setStickyView(i);
                        currentGroupDisplayed = i;
                    }
                    mStickyView.setVisibility(View.VISIBLE);
                    getChildAt(position).setVisibility(View.INVISIBLE);
                    setTranslation(0);
                }
                // Only the lowest visible section decides the footer state.
                return;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The footer is set up only when the list sits in a RelativeLayout and the adapter reports
        // at least one section.
        if (getParent() instanceof RelativeLayout && adapter instanceof SectionAdapter
                && ((SectionAdapter) adapter).getSectionCount() > 0) {
            final RelativeLayout parent = (RelativeLayout) getParent();
            // Binding every section in turn leaves the footer holding the last section in the
            // adapter.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((SectionAdapter) adapter).isSection(i)) {
                    setStickyView(i);
                }
            }
            RelativeLayout.LayoutParams params = getStickyViewLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mStickyView.setLayoutParams(params);
            // Added just after this list in the parent's child order so it draws over the list; a
            // footer that already has a parent is not added again.
            if (mStickyView.getParent() == null) {
                parent.addView(mStickyView, parent.indexOfChild(this) + 1, params);
            }
            mViewAdded = true;
        } else if (getParent() instanceof RelativeLayout) {
            // Any other adapter in a RelativeLayout removes an attached footer.
            if (mViewAdded) {
                ((RelativeLayout) getParent()).removeView(mStickyView);
            }
            mViewAdded = false;
        }
        // With no rows the footer is hidden even if it is still attached.
        if ((adapter == null || adapter.isEmpty()) && mStickyView != null) {
            mStickyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnScrollListener(android.widget.AbsListView.OnScrollListener l) {
        if (!mOnScrollListenerSet) {
            super.setOnScrollListener(l);
        } else {
            // Stored listeners receive both callbacks from this view's own onScroll and
            // onScrollStateChanged.
            mOnScrollListener = l;
        }
    }

    /**
     * Set your sticky view for the defined section position
     *
     * @param position is the section position you want to attach to the
     *                 stickyView
     */
    protected void setStickyView(int position) {
        // Passes the current footer as the convertView so the adapter can rebind it rather than
        // build a new one; the parent must be a RelativeLayout for the cast.
        mStickyView = getAdapter().getView(position, mStickyView, (RelativeLayout) getParent());
        // The id is set after every bind because getView may return a different view.
        mStickyView.setId(ViewIds.STICKY_VIEW);
    }

}
