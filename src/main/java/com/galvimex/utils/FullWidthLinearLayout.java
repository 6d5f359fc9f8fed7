/*
 * A LinearLayout whose height is its width divided by a width-to-height ratio. The ratio comes
 * from the XML attribute. Setting a background through setBackground or setBackgroundResource
 * replaces it with the background's intrinsic width over height.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FullWidthLinearLayout extends LinearLayout {

    /**
     * -1 disables the height rule, and init stores the XML value as read, -1 when absent.
     */
    public float ratio;

    public FullWidthLinearLayout(Context context) {
        super(context);
        ratio = -1;
    }

    public FullWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            ratio = a.getFloat(CarouselAttributes.RATIO, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            // Width comes from getMeasuredWidth, the result of the previous pass, not from the
            // incoming spec, and before any pass it is 0. A measured width of 900 at ratio 1.5
            // gives 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        Drawable background = getBackground();
        if (background != null) {
            // Intrinsic 1200 by 400 gives ratio 3.
            ratio = background.getIntrinsicWidth() / (float) background.getIntrinsicHeight();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background != null) {
            ratio = background.getIntrinsicWidth() / (float) background.getIntrinsicHeight();
        }
    }
}
