/*
 * A TextView that paints its text with a vertical linear gradient. Colors come from XML: a start
 * and an end color are both required, and a center color is added at the midpoint only when those
 * two are present. Each size change rebuilds the shader so the gradient spans the view's current
 * height. The view draws in a software layer on API 11 and later.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GradientTextView extends TextView {

    /**
     * -1 marks these as unset, but the flags below, not these values, decide whether a gradient is
     * built.
     */
    protected int mColorStart = -1;
    protected int mColorEnd = -1;
    protected int mColorCenter = -1;

    /**
     * True once both start and end colors were read.
     */
    protected boolean mColorSet = false;
    protected boolean mColorCenterSet = false;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public GradientTextView(Context context) {
        super(context);
        init(null);
    }

    protected void init(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, CarouselAttributes.GRADIENT_STYLEABLE);

            // With only one of start or end given, no color is read, not even a center color.
            if (a.hasValue(CarouselAttributes.COLOR_START) &&
                    a.hasValue(CarouselAttributes.COLOR_END)) {
                mColorStart = a.getColor(CarouselAttributes.COLOR_START, -1);
                mColorEnd = a.getColor(CarouselAttributes.COLOR_END, -1);
                mColorSet = true;

                if (a.hasValue(CarouselAttributes.COLOR_CENTER)) {
                    mColorCenter = a.getColor(CarouselAttributes.COLOR_CENTER, -1);
                    mColorCenterSet = true;
                }
            }
            a.recycle();
        }
        // Runs for every constructor, with or without attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Without colors from XML the text keeps its normal paint.
        if (mColorSet) {
            if (!mColorCenterSet) {
                setGradient(new int[]{
                                mColorStart, mColorEnd
                        },
                        new float[] {
                                0f, 1f
                        }
                );
            } else {
                // Three colors at 0, 0.5 and 1 put the start at the top, the center halfway down
                // and the end at the bottom.
                setGradient(new int[]{
                                mColorStart, mColorCenter, mColorEnd
                        },
                        new float[] {
                                0f, 0.5f, 1f
                        }
                );
            }
        }
    }

    protected void setGradient(final int[] colors, final float[] position) {
        // The gradient runs from y 0 to the measured height along a fixed x, and REPEAT tiles it
        // past that range.
        LinearGradient lg = new LinearGradient(
                0,
                0,
                0,
                getMeasuredHeight(),
                colors,
                position,
                Shader.TileMode.REPEAT
        );
        getPaint().setShader(lg);
    }
}
