/*
 * An ImageView whose height is its offered width divided by a width-to-height ratio. The ratio is
 * taken from the intrinsic size of each drawable set through setImageDrawable or setImageResource.
 * An XML ratio attribute overrides it at construction.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullWidthImageView extends ImageView {

    /**
     * No initializer, so it is 0 unless set. Both 0 and -1 leave measuring as ImageView does it,
     * and the constructor without attributes reads no XML ratio.
     */
    public float ratio;

    public FullWidthImageView(Context context) {
        super(context);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            float ratioTmp = a.getFloat(CarouselAttributes.RATIO, -1);
            // ratio equals -1 here only if something earlier set it so; otherwise a missing XML
            // ratio keeps the current value, whether 0 or one computed from a source drawable.
            if (ratio == -1 || ratioTmp != -1) {
                ratio = ratioTmp;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1 && ratio != 0) {
            // Height comes from the width in the incoming width spec, not from the incoming
            // height spec. Width 1080 at ratio 1.5 gives 720.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Intrinsic 600 by 300 gives 2.0.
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
