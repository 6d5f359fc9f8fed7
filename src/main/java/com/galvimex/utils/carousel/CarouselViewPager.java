/*
 * Drives a standard ViewPager as a self-advancing carousel that moves forward one page per period
 * and wraps from the last page to the first. A Runnable on a Handler measures the time since the
 * last page selection, recorded by the internal page-change listener, to decide whether to advance
 * and when to post itself next. The same listener pauses the loop while the pager is dragging or
 * settling and resumes it once idle, and it forwards each event to an optional outside listener.
 * Attach, detach and the two init methods cancel and repost the Runnable.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.CarouselAttributes;
import com.galvimex.utils.Clock;

public class CarouselViewPager extends ViewPager {

    private long lastPageChanged = -1;
    private Handler mHandler;
    private boolean isDynamic = true;
    private boolean isPaused = false;
    public static final int CARROUSEL_FREQUENCY = 7000;
    private int mFrequency = CARROUSEL_FREQUENCY;
    private OnPageChangeListener mExternalListener;

    public CarouselViewPager(Context context) {
        super(context);
        init();
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, CarouselAttributes.STYLEABLE, 0, 0);
            // Seconds from the attribute become milliseconds: 3 gives 3000, and the default 7
            // gives 7000.
            mFrequency = a.getInteger(CarouselAttributes.FREQUENCY, 7) * 1000;
            a.recycle();
        }

        init();
    }

    private void init() {
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging or settling pauses and idle resumes, so a run is posted a full period after
            // each scroll ends. The run's own smooth setCurrentItem also passes through settling,
            // so that pause usually stops the run from reposting itself, and the idle resume
            // restarts the loop instead.
            setPaused(state != ViewPager.SCROLL_STATE_IDLE);
            if (mExternalListener != null) {
                mExternalListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mExternalListener != null) {
                mExternalListener.onPageScrolled(arg0, arg1, arg2);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Recording the time here covers swipes and programmatic page changes alike.
            lastPageChanged = Clock.now();
            if (mExternalListener != null) {
                mExternalListener.onPageSelected(arg0);
            }
        }
    };

    public void initWithPageListener(OnPageChangeListener pageListener) {
        mExternalListener = pageListener;
        mHandler.removeCallbacks(viewPagerChanger);
        // The old Handler loses its pending run before being replaced, so no stray copy of the
        // loop survives.
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    public void initWithoutOnPageChangeListener() {
        mHandler.removeCallbacks(viewPagerChanger);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            if (lastPageChanged != -1) {
                long period = Clock.now() - lastPageChanged;
                // With a 7000 ms period the page advances only after showing for 6000 ms or more;
                // a swipe 2000 ms ago leaves it in place, and the next run is posted 5000 ms
                // later.
                if (period >= (mFrequency - 1000)) {
                    if ((getAdapter() != null) && (getCurrentItem() < (getAdapter().getCount() - 1))) {
                        setCurrentItem(getCurrentItem() + 1, true);
                    } else {
                        setCurrentItem(0, true);
                    }
                }
                if (isDynamic && !isPaused) {
                    // Reschedule relative to the last page change
                    if (period > 500) {
                        mHandler.postDelayed(viewPagerChanger, mFrequency - period);
                    } else {
                        mHandler.postDelayed(viewPagerChanger, mFrequency);
                    }
                }
            } else {
                // Until a first selection is recorded, each run advances without a time check and
                // reposts after a full period.
                if ((getAdapter() != null) && (getCurrentItem() < (getAdapter().getCount() - 1))) {
                    setCurrentItem(getCurrentItem() + 1, true);
                } else {
                    setCurrentItem(0, true);
                }
                mHandler.postDelayed(viewPagerChanger, mFrequency);
            }
        }
    };

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the run posted by init from doubling up with this one.
        mHandler.removeCallbacks(viewPagerChanger);
        if (isDynamic && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(viewPagerChanger);
        super.onDetachedFromWindow();
    }

    /**
     * Pausing cancels the pending run; only a paused-to-running change posts a new one, so idle
     * callbacks arriving while already running add nothing.
     */
    public void setPaused(boolean isPaused) {
        if (isPaused) {
            mHandler.removeCallbacks(viewPagerChanger);
        }

        if (isDynamic && this.isPaused && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }

        this.isPaused = isPaused;
    }
}
