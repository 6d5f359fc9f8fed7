package com.galvimex.andtvanouvelles.view.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The section of an ExpandingRecyclerView row that shows or hides. It reports each new height to
 * its listener (the row's ExpandableItem) and opens at least at the height last reported.
 */
public class ExpandingLayout extends FrameLayout {

    private SizeChangedListener sizeChangedListener;

    public ExpandingLayout(Context context) {
        super(context);
    }

    public ExpandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandedHeight(int expandedHeight) {
        setMinimumHeight(expandedHeight);
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null && h > 0) {
            sizeChangedListener.onSizeChanged(h);
        }
    }
}
