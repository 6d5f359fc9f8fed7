/*
 * Advances a vertical pager one page at a time on a timer, wrapping to the first page after the
 * last. A Runnable posted on a Handler checks how long ago the page last changed, which the
 * page-change listener records on every selection. It moves on only if that was at least 6000 ms
 * ago, then posts itself again. Window attach and detach, and the paused flag, cancel and restart
 * that loop, and the listener also forwards each event to an optional outside listener.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.galvimex.utils.Clock;
import com.galvimex.utils.VerticalViewPager;

public class VerticalCarouselViewPager extends VerticalViewPager {

    private long lastPageChanged = -1;
    private Handler mHandler;
    private boolean isDynamic = true;
    private boolean isPaused = false;
    /**
     * Carousel period in milliseconds, passed straight to postDelayed.
     */
    public static final int CARROUSEL_FREQUENCY = 7000;

    public VerticalCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalCarouselViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after super(), so the inline listener and Runnable fields are already set; Handler()
     * binds to the constructing thread's Looper, where every run and setCurrentItem call then
     * happens.
     */
    private void init() {
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }
    }

    VerticalViewPager.OnPageChangeListener mListener;

    public VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (mListener != null)
                mListener.onPageScrollStateChanged(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mListener != null)
                mListener.onPageScrolled(arg0, arg1, arg2);
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each selection, whether swiped or set by the run, restarts the time the run measures
            // against.
            lastPageChanged = Clock.now();
            if (mListener != null)
                mListener.onPageSelected(arg0);
        }
    };

    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            // A swipe 3000 ms ago gives period 3000: no advance, and the next run is posted 4000
            // ms later, so it lands 7000 ms after the swipe.
            long period = Clock.now() - lastPageChanged;
            if (period >= 6000) {
                if ((getAdapter() != null) && (getCurrentItem() < (getAdapter().getCount() - 1))) {
                    setCurrentItem(getCurrentItem() + 1, true);
                } else {
                    setCurrentItem(0, true);
                }
            }
            // A paused or non-dynamic pager posts nothing here, so the loop stays stopped until
            // setPaused(false) or a reattach restarts it.
            if (isDynamic && !isPaused) {
                // Reschedule relative to the last page change
                if (period > 500 && period < CARROUSEL_FREQUENCY) {
                    mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY - period);
                } else {
                    mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
                }
            }
        }
    };

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes the run that init already posted, so attaching never leaves two copies looping.
        mHandler.removeCallbacks(viewPagerChanger);
        if (isDynamic && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detach so no run moves the pager while it is off the window.
        mHandler.removeCallbacks(viewPagerChanger);
        super.onDetachedFromWindow();
    }

    public void setOnVerticalCarouselPageListener(VerticalViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setPaused(boolean isPaused) {
        // Only a paused-to-running change posts a new run; repeated setPaused(false) calls post
        // nothing, which keeps a single loop.
        if (isPaused)
            mHandler.removeCallbacks(viewPagerChanger);
        if (isDynamic && this.isPaused && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }
        this.isPaused = isPaused;
    }
}
