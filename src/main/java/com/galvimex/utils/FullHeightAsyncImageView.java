/*
 * Image view whose height comes from its layout params or its parent and whose width is that
 * height times a width-to-height ratio. The ratio is read from XML or taken from the first
 * drawable's intrinsic size, and it is passed along when an image is loaded by URL.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvimex.asyncimageview.AsyncImageView;

public class FullHeightAsyncImageView extends AsyncImageView {

    /**
     * -1 means not yet known; once set from a drawable it stays fixed for later images.
     */
    public float ratio = -1;

    public FullHeightAsyncImageView(Context context) {
        super(context);
    }

    public FullHeightAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullHeightAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    StyleableIds.FullHeightAsyncImageView);
            ratio = a.getFloat(
                    StyleableIds.FullHeightAsyncImageView_ratio, -1.f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int homeAsyncImageViewHeight = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Requires layout params. MATCH_PARENT and WRAP_CONTENT take the height the parent offers;
        // a fixed value uses lp.height directly.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT ||
                lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            homeAsyncImageViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            homeAsyncImageViewHeight = lp.height;
        }
        // Both sizes become exact: height 300 with ratio 1.5 gives width 450; with no ratio the
        // offered width is kept.
        super.onMeasure(MeasureSpec.makeMeasureSpec(
                        ratio != -1 ? (int) (homeAsyncImageViewHeight * ratio) : MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(homeAsyncImageViewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (ratio == -1) {
            if (drawable != null) {
                // An 800x400 drawable gives a ratio of 2.0, and the measured width is set to twice
                // the current height before the next layout pass.
                ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            }
            int h = getMeasuredHeight();
            setMeasuredDimension((int) (h * ratio), h);
            invalidate();
        }
    }

    @Override
    public boolean setUrl(String url) {
        // Hands the known ratio, or -1, to the parent's URL loader along with the URL.
        return super.setUrl(url, ratio);
    }
}
