/*
 * Gives each subclassing activity a CustomTabActivityHelper that is created in onCreate and
 * registered with this activity as its connection callback. The helper is bound to the Custom Tabs
 * service in onStart and unbound in onStop, so the binding lasts only while the activity is
 * started. The callback is cleared in onDestroy. Both connection callbacks are empty here, so
 * subclasses override them to react. getCustomTabActivityHelper returns null until onCreate has
 * run.
 */
package com.galvimex.andtvanouvelles.base.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.helpers.web.CustomTabActivityHelper;

public abstract class BaseActivity extends NetcoDataActivity
    implements CustomTabActivityHelper.CustomTabsConnectionListener {

    private CustomTabActivityHelper mCustomTabActivityHelper;

    @Nullable
    public final CustomTabActivityHelper getCustomTabActivityHelper() {
        return mCustomTabActivityHelper;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomTabActivityHelper = new CustomTabActivityHelper();
        if (mCustomTabActivityHelper != null) {
            mCustomTabActivityHelper.setConnectionCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomTabActivityHelper != null) {
            // Clearing the callback stops connection events from being delivered to this activity
            // once it is destroyed.
            mCustomTabActivityHelper.setConnectionCallback(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCustomTabActivityHelper != null) {
            mCustomTabActivityHelper.bindCustomTabsService(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCustomTabActivityHelper != null) {
            mCustomTabActivityHelper.unbindCustomTabsService(this);
        }
    }

    @Override
    public void onCustomTabsConnected() {}

    @Override
    public void onCustomTabsDisconnected() {}
}
