/*
 * Line background span that fills a rectangle in one color behind each line of text. The rectangle
 * extends padding pixels beyond the measured text on both sides and padding/2 below the line.
 */
package com.galvimex.andtvanouvelles.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public final class RoundedLineBackgroundSpan implements LineBackgroundSpan {
    private final int backgroundColor;
    private final int padding;
    private final Rect bounds;

    public RoundedLineBackgroundSpan(int color, int padding) {
        backgroundColor = color;
        this.padding = padding;
        bounds = new Rect();
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        final int textWidth = Math.round(p.measureText(text, start, end));
        final int prevColor = p.getColor();
        final int extra = (lnum == 0) ? padding / 2 : -padding / 2;

        bounds.set(left - padding, top - extra, left + textWidth + padding, bottom + padding / 2);
        p.setColor(backgroundColor);
        c.drawRect(bounds, p);
        p.setColor(prevColor);
    }
}
