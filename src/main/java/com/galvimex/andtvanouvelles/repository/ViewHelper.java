/*
 * Singleton of view utilities. It reads a theme color or drawable attribute from a context, shows
 * or hides a feed's label view and fills it, and styles a TextView with a padded background drawn
 * behind each line by RoundedLineBackgroundSpan.
 */
package com.galvimex.andtvanouvelles.repository;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andtvanouvelles.ViewIds;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.util.span.RoundedLineBackgroundSpan;
import com.galvimex.utils.CustomFontTextView;

/**
 * Singleton to interact with different view aspects
 */
public final class ViewHelper {

    public static final ViewHelper instance = new ViewHelper();

    private ViewHelper() {

    }

    public final int resolveColorAttr(Context context, int attr) {
        // A one-entry attribute array puts the value at index 0. The TypedArray is recycled in
        // finally, even if reading throws.
        final TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Black is returned when the theme does not define the attribute.
            return ta.getColor(0, Color.BLACK);
        } finally {
            ta.recycle();
        }
    }

    public final Drawable resolveDrawableAttr(Context context, int attr) {
        final TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getDrawable(0);
        } finally {
            ta.recycle();
        }
    }

    public final void bindFeedLabel(NewsFeed feed, View includeFeedLabel) {
        // A null feed, or one without a label, hides the view with GONE, so it takes no layout
        // space.
        final boolean showLabel = (feed != null && feed.hasLabel());

        if (showLabel) {
            includeFeedLabel.setVisibility(View.VISIBLE);
            final TextView exclusifTitle = (CustomFontTextView) includeFeedLabel.findViewById(ViewIds.exclusifTitle);
            exclusifTitle.setText(feed != null ? feed.getLabel() : null);
        } else {
            includeFeedLabel.setVisibility(View.GONE);
        }
    }


    public static final void setShadowedText(TextView textView, String text, int backgroundColor, int padding) {
        // Padding on every side matches the span's padding, leaving room for the background it
        // draws outside the text, which starts padding pixels left of each line.
        textView.setShadowLayer(padding, 0, 0, 0);
        textView.setPadding(padding, padding, padding, padding);
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        final RoundedLineBackgroundSpan backgroundSpan = new RoundedLineBackgroundSpan(backgroundColor, padding);
        final int prevLength = ssb.length();
        ssb.append(text);
        ssb.setSpan(backgroundSpan, prevLength, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

}
