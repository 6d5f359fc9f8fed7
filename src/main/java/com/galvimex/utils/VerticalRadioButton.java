/*
 * Draws a RadioButton's text turned a quarter turn, switched by the ROTATED attribute (on by
 * default) or by setRotated. When rotated, onMeasure measures with the specs swapped and swaps the
 * result, and onDraw turns the canvas and draws only the text layout. Bottom vertical gravity
 * selects the counter-clockwise turn and is replaced by top gravity.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class VerticalRadioButton extends RadioButton {
    /**
     * True turns the canvas clockwise so text runs downward; false, set from bottom gravity, turns
     * it counter-clockwise.
     */
    final boolean topDown;
    private boolean mIsRotated = true;

    public VerticalRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        int index = getGravity();
        // Keeps the horizontal gravity bits and swaps bottom for top.
        if (Gravity.isVertical(index) && (index & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((index & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    public VerticalRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

        int index = getGravity();
        if (Gravity.isVertical(index) && (index & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((index & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    public VerticalRadioButton(Context context) {
        super(context);
        init(context, null);
        // With no attributes, gravity is not checked and the turn is always clockwise.
        topDown = true;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, CarouselAttributes.ROTATED_BUTTON);
            boolean isRotated = a.getBoolean(CarouselAttributes.ROTATED, true);
            a.recycle();
            setRotated(isRotated);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsRotated) {
            TextPaint textPaint = getPaint();
            // The layout is drawn directly rather than by super.onDraw, so colour and state are
            // copied to the paint first.
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();

            canvas.save();

            if (topDown) {
                // Moves the origin to the top-right before turning 90 degrees, e.g. width 40 puts
                // it at x 40, so the text lands inside the view.
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // Padding offsets are applied in the turned frame.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsRotated) {
            // Swapped specs, then a swapped result, e.g. a 200 by 40 measure becomes 40 by 200.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRotated(boolean isRotated) {
        if (isRotated != mIsRotated) {
            mIsRotated = isRotated;
            // Swaps the last measured size at once; requestLayout then measures again with the new
            // mode.
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
            invalidate();
            requestLayout();
        }
    }
}
