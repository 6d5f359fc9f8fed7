/*
 * Walks a Context down its chain of ContextWrapper base contexts, recursing until it reaches an
 * Activity. A context that is neither an Activity nor a ContextWrapper, or a null one, ends the
 * walk with null.
 */
package com.galvimex.andtvanouvelles.util.ext;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextExtKt {

    public static final Activity findActivity(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper) context).getBaseContext();
            activity = findActivity(baseContext);
        }
        return activity;
    }
}
