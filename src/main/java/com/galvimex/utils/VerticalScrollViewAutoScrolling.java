/*
 * Scrolls a ScrollView slowly back and forth by itself, one pixel per PERIOD_SCROLL ms, with an
 * INITIAL_TIME_BEFORE_SCROLL wait at each end. One Runnable on a Handler does the work: each run
 * steps one pixel and re-posts while the offset keeps changing, then flips direction and waits
 * when it stops. Touch, pause, resume, attach, detach and visibility changes cancel or restart the
 * Runnable. It stops re-posting once MAX_PERIOD_SCROLL ms have passed since mTimeStart was last
 * reset.
 */
package com.galvimex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.Calendar;

public class VerticalScrollViewAutoScrolling extends ScrollView {
    private final static int PERIOD_SCROLL = 32; // Refresh Period
    private final static int MAX_PERIOD_SCROLL = 600000; // 10 minutes
    private final static int INITIAL_TIME_BEFORE_SCROLL = 3000; // 3 seconds

    private static final int LAYOUT_DIRECTION_TOP_TO_BOTTOM = 1;
    private static final int LAYOUT_DIRECTION_BOTTOM_TO_TOP = -1;

    private Handler mHandler;
    private int direction = LAYOUT_DIRECTION_BOTTOM_TO_TOP;
    /**
     * Each pass starts at -1, so its first check normally differs from the offset and a step is
     * taken.
     */
    private int mOldScrollY = -1;
    private long mTimeStart;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy so only one loop runs.
            mHandler.removeCallbacks(this);
            if(VerticalScrollViewAutoScrolling.this.getVisibility() != VerticalScrollViewAutoScrolling.this.VISIBLE) return;
            if (getNow() - mTimeStart > MAX_PERIOD_SCROLL) return;
            if (direction == LAYOUT_DIRECTION_BOTTOM_TO_TOP) {
                // scrollBy stops at the content edge, so an offset unchanged since the last step
                // ends the pass, e.g. 120, 121, 121.
                if (mOldScrollY != VerticalScrollViewAutoScrolling.this.getScrollY()) {
                    mOldScrollY = VerticalScrollViewAutoScrolling.this.getScrollY();
                    scrollBy(0, 1);
                    mHandler.postDelayed(this, PERIOD_SCROLL);
                    return;
                } else {
                    mOldScrollY = -1;
                    direction = LAYOUT_DIRECTION_TOP_TO_BOTTOM;
                }
            } else {
                if (mOldScrollY != VerticalScrollViewAutoScrolling.this.getScrollY()) {
                    mOldScrollY = VerticalScrollViewAutoScrolling.this.getScrollY();
                    scrollBy(0, -1);
                    mHandler.postDelayed(this, PERIOD_SCROLL);
                    return;
                } else {
                    mOldScrollY = -1;
                    direction = LAYOUT_DIRECTION_BOTTOM_TO_TOP;
                }
            }
            // Reached only after a flip: waits before the reverse pass.
            mHandler.postDelayed(this, INITIAL_TIME_BEFORE_SCROLL);
        }
    };

    private long getNow() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private boolean isTouched = false;
    private boolean isPaused = false;

    public VerticalScrollViewAutoScrolling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VerticalScrollViewAutoScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalScrollViewAutoScrolling(Context context) {
        super(context);
        init();
    }

    private void init() {
        mHandler = new Handler();
        mTimeStart = getNow();
        // Auto-scrolling starts after the delay as soon as the view is built.
        mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Masking drops the pointer index bits so DOWN and UP are matched.
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mHandler.removeCallbacks(mRunnable);
            isTouched = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouched = false;
            mTimeStart = getNow();
            mHandler.removeCallbacks(mRunnable);
            // Release resets the timer and restarts after 3000 ms, the same wait as
            // INITIAL_TIME_BEFORE_SCROLL.
            mHandler.postDelayed(mRunnable, 3000);
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Stops the loop until resume and keeps onAttachedToWindow from restarting it.
     */
    public void pause() {
        isPaused = true;
        mHandler.removeCallbacks(mRunnable);
    }

    public void resume() {
        isPaused = false;
        mTimeStart = getNow();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts the loop unless it is paused, without resetting the timer.
        if (!isPaused) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resets the timer and restarts after the wait; any other visibility
        // cancels the loop.
        if (visibility == VISIBLE) {
            mTimeStart = getNow();
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
        } else {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
