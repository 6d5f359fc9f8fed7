/*
 * Scales its drawable to cover the view's width and a height one tenth of the screen taller than
 * the view, and centres it horizontally. It then shifts the image up by a fraction of an outside
 * scroll position to make a parallax effect. Scale and x offset are recomputed whenever the size
 * or image changes. The y offset is kept apart, so a recompute keeps the last scroll shift.
 */
package com.galvimex.andtvanouvelles.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ParallaxImageView extends AppCompatImageView {

    /**
     * Divisor for both the extra image height (screen height / 10) and the ratio from scroll to
     * shift (scroll / 10).
     */
    private static final int SCROLLING_SCALE_FACTOR = 10;

    /**
     * Extra vertical pixels of image beyond the view height. A screen 1920 px tall gives 192.
     */
    private final int mImageAdditionalHeight;
    private float mScale;
    private float mTranslateX;
    private float mTranslateY;

    public ParallaxImageView(Context context) {
        super(context);
        mImageAdditionalHeight = getResources().getDisplayMetrics().heightPixels / SCROLLING_SCALE_FACTOR;
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageAdditionalHeight = getResources().getDisplayMetrics().heightPixels / SCROLLING_SCALE_FACTOR;
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageAdditionalHeight = getResources().getDisplayMetrics().heightPixels / SCROLLING_SCALE_FACTOR;
    }

    /**
     * Does nothing until the view has been measured with a non-zero size. The scale is the larger
     * of the width-fit ratio and the (height + extra)-fit ratio, so the image covers both. For a
     * 1080×600 view, extra 192 and a 540×400 image: dw is 2 and dh is 792/400 = 1.98. The scale is
     * 2, the scaled width is 1080 and translateX is 0.
     */
    private void calculateImageParams() {
        Drawable d = getDrawable();
        if (d != null) {
            final float viewWidth = getMeasuredWidth();
            final float viewHeight = getMeasuredHeight();
            if ((viewWidth == 0) || (viewHeight == 0)) {
                return;
            }
            float dw = 1.0f * viewWidth / d.getIntrinsicWidth();
            float dh = 1.0f * (viewHeight + mImageAdditionalHeight) / d.getIntrinsicHeight();
            mScale = Math.max(dw, dh);
            dw = mScale * d.getIntrinsicWidth();

            // Moves the image left by half of its overflow width to centre it. The scale is never
            // below the width-fit ratio, so this overflow is not normally negative.
            mTranslateX = -Math.max((dw - viewWidth) / 2f, 0f);

            updateMatrix(mTranslateY);
        }
    }

    /**
     * Rebuilds the image matrix as a scale followed by a translation, so the offsets are in view
     * pixels rather than image pixels.
     */
    private void updateMatrix(float translateY) {
        Matrix m = getImageMatrix();
        m.setScale(mScale, mScale);
        m.postTranslate(mTranslateX, translateY);
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateImageParams();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        calculateImageParams();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        calculateImageParams();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        calculateImageParams();
    }

    public void setYPosition(int ypos) {
        // The division is integer division after negation. A ypos of 95 gives -9. The shift is
        // stored even when no drawable is set, so the next image picks it up.
        mTranslateY = -ypos / SCROLLING_SCALE_FACTOR;
        if (getDrawable() != null) {
            updateMatrix(mTranslateY);
        }
    }
}
