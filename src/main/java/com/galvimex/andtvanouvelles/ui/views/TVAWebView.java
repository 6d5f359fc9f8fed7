package com.galvimex.andtvanouvelles.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of an article's body: the body's galleries and photo links run on JavaScript.
 */
public class TVAWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public TVAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
