/*
 * An AsyncImageView whose height is its width divided by a width-to-height ratio. A ratio from XML
 * is fixed for the life of the view. Otherwise setUrl clears the ratio when a new image is asked
 * for, and setImageDrawable fills it from the next drawable's intrinsic size, so layout follows
 * each loaded image.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvimex.asyncimageview.AsyncImageView;

public class FullWidthAsyncImageView extends AsyncImageView {

    public float ratio = -1;
    /**
     * Set when the XML carried a ratio; setUrl then never clears it.
     */
    public boolean mRatioSetInXML = false;

    public FullWidthAsyncImageView(Context context) {
        super(context);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.RATIO_STYLEABLE);
            ratio = a.getFloat(CarouselAttributes.RATIO, -1);
            if (ratio != -1) {
                mRatioSetInXML = true;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            // Uses the width from the previous measure pass. Before the first pass it is 0, so the
            // parent's measured width less both sides' padding stands in.
            int width = getMeasuredWidth();
            if (width == 0 && getParent() instanceof ViewGroup) {
                ViewGroup parent = ((ViewGroup) getParent());
                width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - getPaddingLeft() - getPaddingRight();
            }

            // Width 1048 at ratio 2 gives height 524. The width spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only an unset ratio is filled, so an XML ratio or one already taken from this image is
        // kept, and invalidate runs only in that case.
        if (ratio == -1) {
            if (drawable != null) {
                ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            }
            invalidate();
        }
    }

    @Override
    public boolean setUrl(String url) {
        if (url != null && !mRatioSetInXML) {
            // The ratio is cleared when nothing is shown, when no URL was set before, or when the
            // URL differs; the same URL with a drawable keeps it.
            if (getDrawable() == null || TextUtils.isEmpty(getUrl()) || !url.equals(getUrl())) {
                ratio = -1;
            }
        }
        return super.setUrl(url, ratio);
    }
}
