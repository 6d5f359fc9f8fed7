/*
 * Callback that receives a new height value.
 */
package com.galvimex.andtvanouvelles.view.expand;

public interface SizeChangedListener {
    void onSizeChanged(int height);
}
