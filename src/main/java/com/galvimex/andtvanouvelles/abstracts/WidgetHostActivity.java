package com.galvimex.andtvanouvelles.abstracts;

import androidx.fragment.app.Fragment;

/**
 * For activities that can show a widget fragment in their own container.
 */
public interface WidgetHostActivity {
    void addWidgetFragmentToContainer(Fragment fragment);
}
