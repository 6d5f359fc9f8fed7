/*
 * A horizontally scrolling strip of menu items that selects the item under the screen centre once
 * scrolling stops, then smooth-scrolls to centre it. Items are TopMenuTextViews in one horizontal
 * LinearLayout. Its side padding lets the first and last item reach the centre. onScrollChanged
 * starts a Runnable that polls the scroll offset every DELAY_MILLIS; when the offset stays put and
 * no finger is down, it calls onScrollFinished. A tap that did not scroll selects the item under
 * the finger through selectItem. Selections reach the listener with a null parent and id 0.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TopScrollingMenu extends HorizontalScrollView {

    /**
     * Polling interval of the scroll-stop check: scrolling counts as finished once the offset is
     * the same at two polls this far apart.
     */
    public final static int DELAY_MILLIS = 100;

    protected LinearLayout mLinear;
    /**
     * Display width in pixels. It stays 0 until the first item is added or the configuration
     * changes, and all centring maths uses half of it.
     */
    protected int mScreenWidth = 0;
    /**
     * Index of the selected child. Starting at 0 makes the first added item show as selected.
     */
    protected int mSelectedPosition = 0;
    protected ArrayList<Point> mScrollPositions;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    protected int mCurrentWidth = 0;

    private Handler mHandler;
    public boolean isTouched = false;
    /**
     * Scroll offset seen at the previous poll. It is -1 before any poll, so the first poll
     * normally does not end the scroll.
     */
    private int lastPosition = -1;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Finished only if no finger is down and the offset did not move during the last
            // interval; otherwise the offset is kept and the check is posted again.
            if (!isTouched && getScrollX() == lastPosition) {
                Log.d("TopMenu mRunnable", "onScrollFinished");
                onScrollFinished();
                mHandler.removeCallbacks(this);
            } else {
                Log.d("TopMenu lastPosition", "scrollX " + getScrollX());
                lastPosition = getScrollX();
                mHandler.postDelayed(mRunnable, DELAY_MILLIS);
            }
        }
    };

    /**
     * isScrolling makes onScrollChanged post one poller per scroll and makes ACTION_UP ignore a
     * touch that scrolled. isSmoothScrolling marks that the running scroll is this view's own
     * centring.
     */
    public boolean isScrolling = false;
    public boolean isSmoothScrolling = false;

    public TopScrollingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
        init(context);
    }

    public TopScrollingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopScrollingMenu(Context context) {
        super(context);
        init(context);
    }

    private void onScrollFinished() {
        // The stop at the end of this view's own centring animation needs no new selection, only
        // the flags reset.
        if (isSmoothScrolling) {
            Log.d("TopMenu onScrollFinished", "isSmoothScrolling");
            isSmoothScrolling = false;
            isScrolling = false;
            return;
        }
        int selectedMenuItemLeft = -1;
        int selectedMenuItemRight = -1;

        for (int i = 0; i < mLinear.getChildCount(); i++) {
            final TopMenuTextView textView = (TopMenuTextView) mLinear.getChildAt(i);
            // Screen centre in content coordinates, e.g. scrollX 300 and width 1080 give 840.
            final int centerX = getScrollX() + (mScreenWidth / 2);
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Bounds include the margins, so a centre falling in the gap between two items still
            // selects one of them.
            int itemRight = textView.getRight() + lp.rightMargin;
            int itemLeft = textView.getLeft() - lp.leftMargin;
            
            /**
             * Check if the screen center lies within the current item
             */
            if (centerX >= itemLeft && centerX <= itemRight) {
                // The listener is called only when the centred index changes.
                if (mSelectedPosition != i) {
                    Log.d("TopMenu mSelectedPosition", "mSelectedPosition " + i);
                    mSelectedPosition = i;
                    textView.setMenuSelected(true);

                    if (mOnItemSelectedListener != null) mOnItemSelectedListener.onItemSelected(null, mLinear.getChildAt(i), i,
                            0);
                } else {
                    Log.d("TopMenu already selected", "mSelectedPosition " + mSelectedPosition);
                }
                selectedMenuItemRight = itemRight;
                selectedMenuItemLeft = itemLeft;
            } else {
                textView.setMenuSelected(false);
            }
        }
        // Scroll that puts the item's middle at the screen centre, e.g. item 800 to 1000 and width
        // 1080 give 900 - 540 = 360. With no item under the centre, both bounds stay -1 and no
        // scroll starts.
        int newScrollX = selectedMenuItemLeft + ((selectedMenuItemRight - selectedMenuItemLeft) / 2) - (mScreenWidth / 2);
        if (selectedMenuItemRight != -1 && selectedMenuItemLeft != -1 && getScrollX() != newScrollX) {
            Log.d("TopMenu smoothScrollTo", "newScrollX " + newScrollX);
            this.smoothScrollTo(newScrollX, this.getScrollY());
            isSmoothScrolling = true;
        }
        isScrolling = false;
    }

    /**
     * Handles a tap: it selects position, unselects the others, centres the item with the same
     * formula as onScrollFinished and notifies the listener. It does nothing if the item is
     * already selected.
     */
    private void selectItem(int position) {
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            for (int i = 0; i < mLinear.getChildCount(); i++) {
                final TopMenuTextView textView = (TopMenuTextView) mLinear.getChildAt(i);
                if (mSelectedPosition == i) {
                    textView.setMenuSelected(true);

                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    int itemRight = textView.getRight() + lp.rightMargin;
                    int itemLeft = textView.getLeft() - lp.leftMargin;
                    int newScrollX = itemLeft + ((itemRight - itemLeft) / 2) - (mScreenWidth / 2);

                    if (itemRight != -1 && itemLeft != -1 && getScrollX() != newScrollX) {
                        this.smoothScrollTo(newScrollX, this.getScrollY());
                        isSmoothScrolling = true;
                    }
                } else {
                    textView.setMenuSelected(false);
                }
            }
            if (mOnItemSelectedListener != null) mOnItemSelectedListener.onItemSelected(null, mLinear.getChildAt(mSelectedPosition), mSelectedPosition,
                    0);
        }
    }

    public void addMenuItem(int menuItemName, int icon) {
        addMenuItem(getContext().getString(menuItemName), icon);
    }

    public void addMenuItem(String menuItemName, int icon) {
        // Inflated without attaching, so the layout params from LayoutIds.MENU_ITEM and their
        // margins can be read before addView.
        final TopMenuTextView textView = (TopMenuTextView) LayoutInflater.from(getContext()).inflate(LayoutIds.MENU_ITEM, mLinear,
                false);

        textView.setText(menuItemName);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        textView.setMenuSelected(mLinear.getChildCount() == mSelectedPosition);

        // The width is computed from text and icon because the new view has not been laid out yet.
        int width = getTextViewSize(menuItemName, textView);

        mScrollPositions.add(new Point(mCurrentWidth, mCurrentWidth + width
                + ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin
                + ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin));
        mCurrentWidth += width + ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin
                + ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin;

        mLinear.addView(textView);
        // The left padding is set only for the first item, to half the screen minus half its
        // width, so that item can reach the centre. The screen width is read here if it is still
        // 0.
        if (mLinear.getChildCount() == 1) {
            if (mScreenWidth == 0) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                mScreenWidth = size.x;
            }
            mLinear.setPadding((mScreenWidth - width) / 2, 0, 0, 0);
        }
        // The right padding is redone on every add, so it ends up sized for the last item, e.g.
        // width 1080 and item 200 give (1080 - 200) / 2 = 440.
        mLinear.setPadding(mLinear.getPaddingLeft(), 0, (mScreenWidth - width) / 2, 0);
    }

    /**
     * Estimates the width without layout: text width plus twice the compound padding and twice the
     * left icon width, e.g. 120 + 2 * 8 + 2 * 24 = 184. When there is no icon, its part is 0.
     */
    protected int getTextViewSize(String menuItemName, final TopMenuTextView textView) {
        return (int) textView.getPaint().measureText(menuItemName) + textView.getCompoundDrawablePadding() * 2
                + (textView.getCompoundDrawables()[0] != null ? textView.getCompoundDrawables()[0].getIntrinsicWidth() : 0) * 2;
    }

    private void init(Context context) {
        mHandler = new Handler();
        mScrollPositions = new ArrayList<Point>();
        mLinear = new LinearLayout(getContext());
        mLinear.setOrientation(LinearLayout.HORIZONTAL);
        mLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mLinear);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the display width and recomputes both side paddings from the first and last
        // items, as addMenuItem does.
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        if (mLinear.getChildCount() > 0) {
            final TopMenuTextView first = (TopMenuTextView) mLinear.getChildAt(0);
            final TopMenuTextView last = (TopMenuTextView) mLinear.getChildAt(mLinear.getChildCount() - 1);
            mLinear.setPadding((mScreenWidth - getTextViewSize(first.getText().toString(), first)) / 2, 0,
                    (mScreenWidth - getTextViewSize(last.getText().toString(), last)) / 2, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the first change of a scroll posts the poller; later changes are caught by its
        // polling.
        if (!isScrolling) {
            mHandler.postDelayed(mRunnable, DELAY_MILLIS);
            isScrolling = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch means the next stop is the user's scroll, not the centring animation.
            isSmoothScrolling = false;
            isTouched = true;
            return true;

        case MotionEvent.ACTION_UP:
            isTouched = false;
            // A touch that scrolled is left to the poller; only a tap without scrolling selects
            // the item under the finger.
            if (isScrolling) return result;

            for (int i = 0; i < mLinear.getChildCount(); i++) {
                final TopMenuTextView textView = (TopMenuTextView) mLinear.getChildAt(i);

                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                int itemRight = textView.getRight() + lp.rightMargin;
                int itemLeft = textView.getLeft() - lp.leftMargin;
                float x = ev.getX() + getScrollX();
                if (x >= itemLeft && x <= itemRight) {
                    selectItem(i);
                }
            }

            return true;

        case MotionEvent.ACTION_CANCEL:
            isTouched = false;
            return true;
        }

        return result;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }
}
