/*
 * Lets a host expose its AppBarLayout, or null when it has none.
 */
package com.galvimex.andtvanouvelles.base.fragments;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

public interface AppBarProvider {

    @Nullable
    AppBarLayout getAppBar();
}
