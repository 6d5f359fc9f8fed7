/*
 * A seek bar that draws a background drawable behind the track. On top of the thumb it draws
 * either a lightning icon when progress is at its maximum or the number progress + 1 centred in
 * the thumb. All instances share one static Paint, and each constructor resets its text size and
 * colour from resources.
 */
package com.galvimex.andtvanouvelles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.nurun.lcn.R;

public class PopularSeekBar extends AppCompatSeekBar {

    /**
     * Shared by every instance, so the most recently set up bar decides the text size and colour
     * for all of them.
     */
    private static final Paint PAINT = new Paint();

    static {
        PAINT.setAntiAlias(true);
        PAINT.setTextAlign(Paint.Align.CENTER);
    }

    private Drawable mPopular;
    private Drawable mPopularBackgoround;
    private Drawable mThumbDrawable;

    public PopularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelf();
    }

    public PopularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf();
    }

    public PopularSeekBar(Context context) {
        super(context);
        initSelf();
    }


    private void initSelf() {
        mPopular = getResources().getDrawable(R.drawable.ic_popular_lightning);
        mPopularBackgoround = getResources().getDrawable(R.drawable.seek_bar_bkg);
        mThumbDrawable = getResources().getDrawable(R.drawable.popular_thumb);
        setThumb(mThumbDrawable);
        PAINT.setTextSize(getResources().getDimension(R.dimen.text_size_small));
        PAINT.setColor(getResources().getColor(R.color.primary_color));
        // The right padding is widened by the thumb offset. onSizeChanged adds the same offset
        // back to the background's right edge, so the background keeps the original padded width.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + getThumbOffset(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        mPopularBackgoround.draw(canvas);
        super.onDraw(canvas);
        canvas.save();
        // The thumb bounds are in track coordinates, so the canvas is shifted by the left padding
        // minus the thumb offset, and by the top padding, before drawing over the thumb. save and
        // restore undo the shift.
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        Rect bounds = mThumbDrawable.getBounds();
        if (getProgress() == getMax()) {
            mPopular.setBounds(bounds);
            mPopular.draw(canvas);
        } else {
            // Takes the thumb's vertical centre and subtracts half of descent + ascent. Because
            // ascent is negative, this puts the middle of the text on that centre.
            final float baseline = (bounds.bottom + bounds.top) / 2 - (PAINT.descent() + PAINT.ascent()) / 2;
            // Shows a 1-based number, so progress 0 shows "1". The Paint's centre alignment places
            // the text on the thumb's horizontal midpoint, computed with integer division.
            canvas.drawText(String.valueOf(getProgress() + 1), (bounds.right + bounds.left) / 2, baseline, PAINT);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mPopularBackgoround.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight() + getThumbOffset(), h - getPaddingBottom());
    }
}
