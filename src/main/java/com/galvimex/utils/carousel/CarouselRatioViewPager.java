/*
 * Runs a timed carousel on a ratio-sized pager, advancing one page per period forward or, when
 * reversed, backward, with wraparound at either end. The period comes from a styled attribute
 * given in seconds and is kept in milliseconds. A Handler-posted Runnable decides each turn from
 * the time since the last page selection, which the internal page-change listener records before
 * forwarding events to an optional outside listener. A finger on the pager pauses the loop and
 * lifting it resumes, while attach, detach and the two init methods cancel and repost the
 * Runnable.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvimex.utils.CarouselAttributes;
import com.galvimex.utils.Clock;
import com.galvimex.utils.RatioViewPager;

public class CarouselRatioViewPager extends RatioViewPager {

    private long lastPageChanged = -1;
    private Handler mHandler;
    private boolean isDynamic = true;
    private boolean isPaused = false;
    /**
     * When true, the carousel steps backward and wraps from page 0 to the last page.
     */
    private boolean isReverse = false;
    public static final int CARROUSEL_FREQUENCY = 7000;
    private int mFrequency = CARROUSEL_FREQUENCY;
    private OnPageChangeListener mExternalListener;
    private boolean isStoppedByTouch = false;

    public CarouselRatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, CarouselAttributes.STYLEABLE, 0, 0);
            // The attribute is in seconds: a value of 5 gives 5000 ms, and a missing attribute
            // falls back to 7 and so 7000 ms.
            mFrequency = a.getInteger(CarouselAttributes.FREQUENCY, 7) * 1000;
            a.recycle();
        }
        init();
    }

    public CarouselRatioViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The internal listener is installed here; outside listeners are reached through
        // mExternalListener so every selection is still timed.
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (mExternalListener != null) {
                mExternalListener.onPageScrollStateChanged(arg0);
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
            lastPageChanged = Clock.now();
            if (mExternalListener != null) {
                mExternalListener.onPageSelected(arg0);
            }
        }
    };

    public void initWithPageIndicatorAndPageListener(OnPageChangeListener pageListener) {
        mExternalListener = pageListener;
        // The pending run is removed from the old Handler before that Handler is replaced;
        // otherwise that copy would still fire and a second loop would run beside the new one.
        mHandler.removeCallbacks(viewPagerChanger);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_UP or ACTION_CANCEL resumes only after a touch has set isStoppedByTouch.
            isStoppedByTouch = true;
            // Pausing here keeps the timer from moving the page while a finger is on it; the event
            // still goes to the pager below, so swipes work.
            setPaused(true);
        } else if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
            setPaused(false);
        }
        return super.onTouchEvent(event);
    }

    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            // Once a selection is recorded, the run can both hold back an early advance and time
            // its next post from that selection.
            if (lastPageChanged != -1) {
                long period = Clock.now() - lastPageChanged;
                // Advances only if the page has shown for at least the period less one second;
                // with 7000 ms, a swipe 6200 ms ago qualifies but one 4000 ms ago does not.
                if (period >= (mFrequency - 1000)) {
                    if (isReverse) {
                        // Reverse wrap: at page 0 with a 5-page adapter the next page is 4, and
                        // with no adapter the pager is sent to 0.
                        if (getAdapter() != null && getCurrentItem() > 0) {
                            setCurrentItem(getCurrentItem() - 1, true);
                        } else if (getAdapter() != null) {
                            setCurrentItem(getAdapter().getCount() - 1, true);
                        } else {
                            setCurrentItem(0, true);
                        }
                    } else {
                        if ((getAdapter() != null) && (getCurrentItem() < (getAdapter().getCount() - 1))) {
                            setCurrentItem(getCurrentItem() + 1, true);
                        } else {
                            setCurrentItem(0, true);
                        }
                    }
                }
                if (isDynamic && !isPaused) {
                    // Reschedule relative to the last page change
                    if (period > 500) {
                        // A swipe 4000 ms ago with a 7000 ms period posts the next run 3000 ms
                        // later, at the swipe's 7000 ms mark.
                        mHandler.postDelayed(viewPagerChanger, mFrequency - period);
                    } else {
                        mHandler.postDelayed(viewPagerChanger, mFrequency);
                    }
                }
            } else {
                // No selection recorded yet, so the run advances without a time check and reposts
                // after a full period.
                if (isReverse) {
                    if (getAdapter() != null && getCurrentItem() > 0) {
                        setCurrentItem(getCurrentItem() - 1, true);
                    } else if (getAdapter() != null) {
                        setCurrentItem(getAdapter().getCount() - 1, true);
                    } else {
                        setCurrentItem(0, true);
                    }
                } else {
                    if ((getAdapter() != null) && (getCurrentItem() < (getAdapter().getCount() - 1))) {
                        setCurrentItem(getCurrentItem() + 1, true);
                    } else {
                        setCurrentItem(0, true);
                    }
                }
                mHandler.postDelayed(viewPagerChanger, mFrequency);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposting from scratch after removing any pending run keeps one loop per attach.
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

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setPaused(boolean isPaused) {
        // Pausing cancels the pending run; resuming posts a fresh one only on a real
        // paused-to-running change, so repeated resumes do not stack runs.
        if (isPaused)
            mHandler.removeCallbacks(viewPagerChanger);
        
        if (isDynamic && this.isPaused && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
        
        this.isPaused = isPaused;
    }

    public void setReverse(boolean isReverse) {
        // Read on each run, so the direction takes effect from the next advance.
        this.isReverse = isReverse;
    }
}
