package com.galvimex.andtvanouvelles.tracking;

import android.content.Context;

/**
 * The JavaScript interface that the article web views carry under INTERFACE_NAME.
 */
public class JsBridge {

    public static final String INTERFACE_NAME = "JsBridge";

    public JsBridge(Context context) {
    }
}
