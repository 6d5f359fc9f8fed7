/*
 * An ImageView whose width follows its measured height times a width-to-height ratio. The ratio
 * comes from the drawable's intrinsic size whenever an image is set, and a ratio attribute in XML
 * overrides it at construction. A ratio of -1 means none, and measuring then stays as ImageView
 * does it.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullHeightImageView extends ImageView {

    /**
     * Width divided by height, with -1 turning the width rule off. It has no initializer, so a
     * value set while the ImageView constructor applies a source drawable survives until init
     * runs.
     */
    public float ratio;

    public FullHeightImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FullHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // With no drawable yet the ratio is marked unset; with one, the ratio already computed
        // from it is kept.
        if (getDrawable() == null) {
            ratio = -1;
        }
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            float ratioTmp = a.getFloat(CarouselAttributes.RATIO, -1);
            // An XML ratio replaces whatever is there, while a missing one (-1) only overwrites an
            // unset ratio, so a drawable-derived value stays.
            if (ratio == -1 || ratioTmp != -1) {
                ratio = ratioTmp;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the height measured by a first pass with the incoming specs,
        // and is forced EXACTLY. Ratio 1.5 and height 400 give width 600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != -1) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratio * getMeasuredHeight()), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Intrinsic 800 by 400 gives 2.0.
            ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

}
