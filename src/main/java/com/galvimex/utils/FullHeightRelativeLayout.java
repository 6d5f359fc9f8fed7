/*
 * A RelativeLayout that always fills the height size offered by its parent. When a ratio is set,
 * it takes its width as that height times the ratio; without one it takes the offered width size.
 * Both sizes are passed down as EXACTLY, whatever mode the parent used, and the ratio comes only
 * from the XML attribute.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FullHeightRelativeLayout extends RelativeLayout {

    /**
     * -1 means no ratio, and the single-argument constructor leaves it there.
     */
    public float ratio = -1;

    public FullHeightRelativeLayout(Context context) {
        super(context);
    }

    public FullHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullHeightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            float ratioTmp = a.getFloat(CarouselAttributes.RATIO, -1);
            if (ratio == -1 || ratioTmp != -1) {
                ratio = ratioTmp;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height 800 at ratio 0.75 gives width 600.
        int imageWidth = ratio != -1 ? (int) (ratio * parentHeight) : MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
