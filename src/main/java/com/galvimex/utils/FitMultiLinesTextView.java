/*
 * Shrinks a TextView's font one pixel at a time, starting from the size it was created with, until
 * the text fits the width within a line limit and then fits the height. Line counts are simulated
 * with a private Paint copy through breakText, breaking at spaces where possible. Fitting runs on
 * text changes and on width changes. A flag plus the width last fitted skip repeated work until
 * new text clears them.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its font size until the text fits in the allowed number of lines
 * and in the available height.
 */
public class FitMultiLinesTextView extends TextView {

    /**
     * Word separator used both to split the text into words and to find break points; only the
     * plain space character counts, not tabs or newlines.
     */
    public static final String SPACE = " ";

    /**
     * Field initializers run only after the TextView constructor returns, so any onTextChanged
     * call made during that constructor sees this flag as false and skips fitting before mPaint
     * exists.
     */
    private boolean mFitFontEnabled = true;

    /**
     * Scratch copy of the view's paint, resized during trial runs so the live paint changes only
     * when the final size is applied.
     */
    private Paint mPaint;

    /**
     * Upper bound for every fit: each pass starts from here, so the text can grow back after the
     * width increases.
     */
    private float mInitialTextSize;

    private int mMaxLines = 1;

    /**
     * Together these mark the last completed fit and the measured width it was done at; a later
     * call at that same width returns at once.
     */
    private boolean fontSizeAdjusted = false;
    private int measuredWidthAdjusted = 0;

    private Rect mRect = new Rect();

    public FitMultiLinesTextView(Context context) {
        super(context);
        initializeFontSize(context, null);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFontSize(context, attrs);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFontSize(context, attrs);
    }

    private void adjustFontSize(String text, int width) {

        if (fontSizeAdjusted && getMeasuredWidth() == measuredWidthAdjusted)
            return;
        // Empty text or an unmeasured width (0 before the first layout) leaves the size unchanged.
        if (TextUtils.isEmpty(text) || width <= 0)
            return;
        float testTextSize = mInitialTextSize;
        String[] parts = text.split(SPACE);
        int partsLength = parts == null ? 0 : parts.length;
        // Text with no space is one word and must stay on a single line; text with spaces may take
        // up to mMaxLines lines, but each break must then land on a space, so 'Helloworld' keeps
        // shrinking until it fits on one line.
        int maxLines = partsLength == 1 ? 1 : Integer.MAX_VALUE;
        width -= getPaddingLeft() + getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Copy the live paint so typeface and flags match, then test at the initial size rather
        // than the current one.
        mPaint.set(getPaint());
        mPaint.setTextSize(testTextSize);
        int numberLine = getLineCountFromPaint(text, width);
        boolean isCutAtSpace = isCutAtSpace(text, width);
        if (numberLine > mMaxLines || numberLine > maxLines || partsLength >= 2 && !isCutAtSpace) {
           // Drops 1px per pass; the lower bound of 1 ends the loop even if the limits are never
           // met.
           while ((numberLine > mMaxLines || numberLine > maxLines || partsLength >= 2 && !isCutAtSpace)
                   && testTextSize > 1) {
                testTextSize -= 1;
                mPaint.setTextSize(testTextSize);
                numberLine = getLineCountFromPaint(text, width);
                isCutAtSpace = isCutAtSpace(text, width);
            }
            // fit the height
            if (testTextSize > 1 && height > 0) {
                // The height check starts from the line count of the width loop, then recounts at
                // each smaller size because a smaller font can need fewer lines.
                int textHeight = getTextHeight(text, testTextSize, numberLine);
                while (testTextSize > 1 && textHeight > height) {
                    testTextSize -= 1;
                    textHeight = getTextHeight(text, testTextSize, getLineCountFromPaint(text, width));
                }
            }
        } else {
            // The text fits at the initial size: if that size is already applied and a fit was
            // done, nothing is changed.
            if (getTextSize() == mInitialTextSize && fontSizeAdjusted) {
                return;
            } else {
                // fit the height
                if (testTextSize > 1 && height > 0) {
                    int textHeight = getTextHeight(text, testTextSize, numberLine);
                    while (testTextSize > 1 && textHeight > height) {
                        testTextSize -= 1;
                        textHeight = getTextHeight(text, testTextSize, getLineCountFromPaint(text, width));
                    }
                }
            }
        }
        // Pixel units keep the value comparable with getTextSize and mInitialTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, testTextSize);
        fontSizeAdjusted = true;
        measuredWidthAdjusted = getMeasuredWidth();
    }

    /**
     * Counts the lines the text takes when broken at the given width, preferring breaks at spaces.
     *
     * @param string - string content
     * @param widthToBreak- maximum width for textarea
     * @return the line count, or more than the max lines if a line can't hold a single character
     */
    private int getLineCountFromPaint(String string, int widthToBreak) {
        int numberLines = 0;
        int breakPoint = 0;
        while (breakPoint < string.length()) {
            int measuredChars = mPaint.breakText(string,
                    breakPoint, string.length(), true, widthToBreak, null);
            // A width too narrow for one character would never advance; reporting one line over
            // the limit makes the caller keep shrinking.
            if (measuredChars == 0) {
                return mMaxLines + 1;
            }
            if (breakPoint + measuredChars < string.length()) {
                // The substring takes one extra character so a space right after the part that
                // fits still counts as a break, and index 0 is ignored because breaking there
                // would advance by nothing. Example: if 4 characters of 'ab cd' fit, the last
                // space in 'ab cd' is at 2, so the line is 'ab' and the next starts at ' cd'.
                int index = string.substring(breakPoint, breakPoint + measuredChars + 1)
                        .lastIndexOf(SPACE);
                if (index > 0) {
                    measuredChars = index;
                }
            }
            breakPoint = breakPoint + measuredChars;
            numberLines++;
        }
        return numberLines;
    }

    /**
     * Estimates the height of the text for the given size and line count, using the text bounds
     * and the font leading.
     */
    private int getTextHeight(String textTest, float textSize, int lineCount) {
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds(textTest, 0, textTest.length(), mRect);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight;
        if (fm != null) {
            // Each line adds the one-line bounds height, and leading is counted once more than the
            // line count. Example: leading 2, bounds height 20 and 3 lines give 2*4 + 20*3 = 68.
            textHeight = ((int) (fm.leading * (lineCount + 1.0f))) + mRect.height() * lineCount;
        } else
            textHeight = mRect.height() * lineCount;
        return textHeight;
    }

    private void initializeFontSize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Two attribute sets are read: the fit switch defaults to true and the line limit to
            // 1.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FitMultiLinesTextView, 0, 0);
            mFitFontEnabled = a.getBoolean(StyleableIds.FitMultiLinesTextView_fitFontEnabled, true);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, StyleableIds.MaxLinesTextView, 0, 0);
            mMaxLines = a.getInteger(StyleableIds.MaxLinesTextView_maxLines, 1);
            a.recycle();
        }
        // Read after the TextView constructor, so a size set in XML or a style becomes the ceiling
        // for fitting.
        mInitialTextSize = getTextSize();
        mPaint = new Paint();
        mPaint.set(getPaint());
    }

    /**
     * Tells whether every line break of the text at the given width falls on a space.
     */
    private boolean isCutAtSpace(String string, int widthToBreak) {
        int breakPoint = 0;
        while (breakPoint < string.length()) {
            int measuredChars = mPaint.breakText(string,
                    breakPoint, string.length(), true, widthToBreak, null);
            if (measuredChars == 0) {
                return false;
            }
            if (breakPoint + measuredChars < string.length()) {
                int index = string.substring(breakPoint, breakPoint + measuredChars + 1)
                        .lastIndexOf(SPACE);
                if (index > 0) {
                    measuredChars = index;
                } else {
                    // A break that does not fall on a space fails the check, as does a width
                    // holding no character.
                    return false;
                }
            }
            breakPoint = breakPoint + measuredChars;
        }
        return true;
    }

    private void setNotAdjusted() {
        fontSizeAdjusted = false;
        measuredWidthAdjusted = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mFitFontEnabled)
            return;
        Integer size = MeasureSpec.getSize(widthMeasureSpec);
        // When fitting is on, the measured width becomes the full spec size rather than the text's
        // own width, so fitting uses all offered space; the height keeps what TextView measured.
        setMeasuredDimension(size, getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes refit; a change in height alone leaves the size as it is.
        if (mFitFontEnabled && w != oldw) {
            adjustFontSize(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Clearing the marks forces a new fit even at an unchanged width. Before the first measure
        // getMeasuredWidth is 0, so fitting then waits for onSizeChanged.
        setNotAdjusted();
        if (mFitFontEnabled)
            adjustFontSize(text.toString(), getMeasuredWidth());
    }

    public void setMaxLinesCustom(int maxLines) {
        // Only stores the limit; the new value takes effect at the next text or width change.
        mMaxLines = maxLines;
    }
}
