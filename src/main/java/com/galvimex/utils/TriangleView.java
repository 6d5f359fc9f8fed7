/*
 * Draws a filled triangle pointing down inside the padding: the top edge spans the padded width
 * and the apex sits mid-width on the bottom padding line. The colour comes from TRIANGLE_COLOR,
 * white when absent, or from a ColorStateList reapplied in refreshDrawableState. onSizeChanged
 * rebuilds the path for each size and onDraw fills it.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
    protected Paint mPaint;
    private Path mPath;
    /**
     * Non-null only for a state-list colour; otherwise the colour is fixed after init.
     */
    private ColorStateList mColorStateList;

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TriangleView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // Set up the anti-aliased fill paint
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, CarouselAttributes.TRIANGLE);
            mColorStateList = a.getColorStateList(CarouselAttributes.TRIANGLE_COLOR);

            if (mColorStateList == null) {
                int triangleColor = a.getColor(CarouselAttributes.TRIANGLE_COLOR, 0xFFFFFFFF);
                mPaint.setColor(triangleColor);
            } else {
                // Picks the colour for the current drawable state, keeping the paint's colour when
                // no entry matches.
                mPaint.setColor(mColorStateList.getColorForState(getDrawableState(), mPaint.getColor()));
            }
            a.recycle();
        }

        // Empty until onSizeChanged, so nothing is drawn before the first size is known.
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clears the previous triangle so a resize does not stack paths.
        mPath.reset();
        mPath.moveTo(getPaddingLeft(), getPaddingTop());
        mPath.lineTo(w - getPaddingRight(), getPaddingTop());
        // The apex is at the content centre, e.g. w 100, padding 10 each: 10 + (100 - 20) / 2 = 50.
        mPath.lineTo(getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2, getHeight() - getPaddingBottom());
        mPath.close();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (mColorStateList != null) {
            // Recolours and redraws on each state change; with a fixed colour nothing happens.
            mPaint.setColor(mColorStateList.getColorForState(getDrawableState(), mPaint.getColor()));
            invalidate();
        }
    }
}
