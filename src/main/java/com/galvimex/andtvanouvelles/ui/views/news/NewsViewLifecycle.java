/*
 * Start, stop and pause callbacks that a news view receives from its host.
 */
package com.galvimex.andtvanouvelles.ui.views.news;

public interface NewsViewLifecycle {
    void onStart();

    void onStop();

    void onPause();
}
