/*
 * A WebView that passes each scroll change to at most one listener, giving it only the new
 * horizontal and vertical scroll offsets.
 */
package com.galvimex.andtvanouvelles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    /**
     * The base handler runs first. The listener then receives the new x and y offsets, and the old
     * offsets are dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged2(l, t);
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time. Passing null stops the
     * callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    /**
     * Implement to receive scroll changed events
     */
    public interface OnScrollChangedListener {
        @SuppressWarnings("UnusedDeclaration")
        void onScrollChanged2(int scrollX, int scrollY);
    }
}
