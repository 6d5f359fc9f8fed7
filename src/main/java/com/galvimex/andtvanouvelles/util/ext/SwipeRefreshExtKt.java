/*
 * Applies the theme's colorAccent and colorPrimaryDark attributes, resolved through ViewHelper, to
 * a SwipeRefreshLayout's progress spinner and attaches the refresh listener.
 */
package com.galvimex.andtvanouvelles.util.ext;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.R;
import com.galvimex.andtvanouvelles.repository.ViewHelper;

public final class SwipeRefreshExtKt {

    public static final void initRefreshLayout(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        final ViewHelper viewHelper = ViewHelper.instance;
        final Context context = layout.getContext();
        // Each color falls back to black if the attribute is not in the theme.
        final int accentColor = viewHelper.resolveColorAttr(context, R.attr.colorAccent);

        final Context layoutContext = layout.getContext();
        final int primaryDarkColor = viewHelper.resolveColorAttr(layoutContext, R.attr.colorPrimaryDark);

        layout.setColorSchemeColors(accentColor, primaryDarkColor);
        layout.setOnRefreshListener(listener);
        // A null listener disables the layout, so the swipe gesture is ignored.
        layout.setEnabled(listener != null);
    }
}
