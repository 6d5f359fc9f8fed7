/*
 * A RelativeLayout whose height follows its offered width through a width-to-height ratio read
 * from XML. With no ratio it measures as a plain RelativeLayout. Apart from the public field,
 * nothing in the class changes the ratio after construction.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FullWidthRelativeLayout extends RelativeLayout {

    /**
     * -1 means no ratio, and the constructor without attributes keeps it.
     */
    public float ratio = -1;

    public FullWidthRelativeLayout(final Context context) {
        super(context);
    }

    public FullWidthRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            float ratioTmp = a.getFloat(CarouselAttributes.RATIO, -1);
            // ratio is still -1 from its initializer here, so the XML value, or -1 when absent, is
            // always stored.
            if (ratio == -1 || ratioTmp != -1) {
                ratio = ratioTmp;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            // Only the height is forced: width spec size divided by ratio, EXACTLY. Width 1080
            // at ratio 2 gives 540. The width spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
