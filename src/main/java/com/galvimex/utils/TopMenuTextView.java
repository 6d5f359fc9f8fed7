/*
 * Keeps a menu-selected flag on a TextView and exposes it as an extra drawable state, so
 * state-list drawables or colours can style the selected item. setMenuSelected stores a changed
 * flag and rebuilds the drawable state, which goes through onCreateDrawableState.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TopMenuTextView extends TextView {
    
    public static final int[] STATE_SELECTED = {CheckedStates.SELECTED};
    private boolean isSelected = false;
    
    public TopMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuTextView(Context context) {
        super(context);
    }

    public boolean getMenuSelected() {
        return isSelected;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because STATE_SELECTED holds one state, which is merged in
        // when the flag is set.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isSelected) mergeDrawableStates(drawableState, STATE_SELECTED);
        return drawableState;
    }

    public void setMenuSelected(boolean menuSelected) {
        if (menuSelected != isSelected) {
            isSelected = menuSelected;
            refreshDrawableState();
        }
    }
}
