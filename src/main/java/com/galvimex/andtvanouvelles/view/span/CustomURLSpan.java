/*
 * A URLSpan that, after the default click handling, also passes the span's URL to an optional
 * listener.
 */
package com.galvimex.andtvanouvelles.view.span;

import android.text.style.URLSpan;
import android.view.View;

public class CustomURLSpan extends URLSpan {

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }
    private OnUrlClickListener listener;

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Default URLSpan handling runs first; the listener is then called only if one is set.
        super.onClick(widget);
        if (listener != null) {
            listener.onUrlClick(getURL());
        }
    }

    /**
     * Passes a null URL, so getURL() returns null unless a subclass overrides it.
     */
    protected CustomURLSpan() {
        super((String) null);
    }

}
