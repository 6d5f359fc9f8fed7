/*
 * Deferred step that locks the adapter's activity to portrait; it reads the activity when it runs,
 * so a later setActivity is honoured.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.base;

import com.galvimex.andtvanouvelles.repository.AppUtils;

final class RestoreActivityRunnable implements Runnable {
    final PlayerStateListener playerListener;

    RestoreActivityRunnable(PlayerStateListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public final void run() {
        AppUtils.lockPortraitDelayed(playerListener.clickListener.loadListener.adapter.getActivity());
    }
}
