/*
 * Enlarges its only child by scaleSize on both axes and shifts it by translation to make a
 * parallax effect. measureChildWithMargins measures the child at the scaled size and records how
 * far it may move on each axis, then reapplies the stored parallax values so the shift fits the
 * new limits. Callers drive the effect with setHorizontalParallax and setVerticalParallax, using
 * values from -1 to 1.
 */
package com.galvimex.andtvanouvelles.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.andtvanouvelles.ThemeIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A container that scales its single child by {@code scaleSize} and translates it
 * within the extra space to produce a parallax effect.
 */
public final class ParallaxContainer extends FrameLayout {
    private static final float DEFAULT_SCALE_SIZE = 2.0F;
    public static final Companion Companion =
            new Companion(null);
    /**
     * Defaults to 2 and can be overridden by the first attribute of ThemeIds.themeAttrs; the
     * context-only constructor never reads attributes.
     */
    private float scaleSize;
    /**
     * Half the extra size on each axis; zero until the first measure, so earlier parallax calls
     * produce no shift.
     */
    private float maxTranslationX;
    private float maxTranslationY;
    private float horizontalParallaxValue;
    private float verticalParallaxValue;
    private View parallaxView;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ParallaxContainer(Context context) {
        super(context);
        this.scaleSize = DEFAULT_SCALE_SIZE;
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ParallaxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleSize = DEFAULT_SCALE_SIZE;
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.parseAttrs(context, attrs);
    }

    public ParallaxContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleSize = DEFAULT_SCALE_SIZE;
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.parseAttrs(context, attrs);
    }

    private final void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeIds.themeAttrs);
        Intrinsics.checkExpressionValueIsNotNull(a, "context.obtainStyledAttr\u2026leable.ParallaxContainer)");

        try {
            this.scaleSize = a.getFloat(0, DEFAULT_SCALE_SIZE);
        } finally {
            a.recycle();
        }

    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(parentHeightMeasureSpec);
        int scaledHorizontalBufferRange = Math.round(scaleSize * (float) parentWidth);
        int scaledVerticalBufferRange = Math.round(scaleSize * (float) parentHeight);
        // For width 400 and scale 2 the child is 800 wide, so maxTranslationX = (800 - 400) / 2 =
        // 200, letting it slide 200 either way while still covering the container.
        maxTranslationX = (float) (scaledHorizontalBufferRange - parentWidth) / (float) 2;
        maxTranslationY = (float) (scaledVerticalBufferRange - parentHeight) / (float) 2;
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round((float) parentWidth * scaleSize), MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round((float) parentHeight * scaleSize), MeasureSpec.EXACTLY);
        super.measureChildWithMargins(child, newWidthMeasureSpec, widthUsed, newHeightMeasureSpec, heightUsed);
        // Reapplies the saved values so a size change re-clamps the current shift.
        setHorizontalParallax(horizontalParallaxValue);
        setVerticalParallax(verticalParallaxValue);
    }

    public final void setHorizontalParallax(float parallax) {
        horizontalParallaxValue = this.clamp(parallax, -1.0F, 1.0F);
        // Parallax 0.5 on a 400-wide container gives -400 * 0.5 / 2 = -100; with scale 1.5 the
        // limit is 100, so parallax 1 gives -200 and is clamped to -100.
        float translationX = (float) (-this.getMeasuredWidth()) * horizontalParallaxValue / 2.0F;
        translationX = this.clamp(translationX, -maxTranslationX, maxTranslationX);
        View parallaxView = this.parallaxView;
        // Without a child only the clamped value is stored.
        if (parallaxView != null) {
            parallaxView.setTranslationX(translationX);
        }
    }

    public final void setVerticalParallax(float parallax) {
        verticalParallaxValue = this.clamp(parallax, -1.0F, 1.0F);
        float translationY = (float) (-this.getMeasuredHeight()) * verticalParallaxValue / 2.0F;
        translationY = this.clamp(translationY, -maxTranslationY, maxTranslationY);
        View parallaxView = this.parallaxView;
        if (parallaxView != null) {
            parallaxView.setTranslationY(translationY);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = this.getChildCount();
        // Only one child can be moved, so a second inflated child is rejected; children added
        // after inflation are never picked up as the parallax view.
        if (childCount > 1) {
            throw new IllegalStateException("ParallaxContainer supports only 1 child.");
        }
        if (childCount > 0) {
            parallaxView = this.getChildAt(0);
        }
    }

    /**
     * Returns min or max when value falls outside the range, comparing through Comparable, so the
     * floats here are boxed.
     */
    private final <T extends Comparable<? super T>> T clamp(T value, T min, T max) {
        T result = value;
        if (value.compareTo(min) < 0) {
            result = min;
        } else if (value.compareTo(max) > 0) {
            result = max;
        }

        return result;
    }
}
