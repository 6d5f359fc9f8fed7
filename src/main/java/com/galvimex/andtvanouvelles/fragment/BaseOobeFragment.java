/*
 * Base for the onboarding pages. While attached, the host activity is kept as the OobeNavigation,
 * and next() reports this page's EXTRA_POSITION argument to it so the host can advance.
 * Data-service results are ignored.
 */
package com.galvimex.andtvanouvelles.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.galvimex.andtvanouvelles.abstracts.OobeNavigation;
import com.galvimex.andtvanouvelles.data.DataService;

public class BaseOobeFragment extends NetcoDataFragment {

    public static final String EXTRA_POSITION = "extra_position";

    private OobeNavigation mNavigation;

    protected void next() {
        if (mNavigation != null) {
            mNavigation.next(getArguments().getInt(EXTRA_POSITION));
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WorkerType workerType, final Bundle bundle) {
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType, final Bundle bundle) {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OobeNavigation.
        // onDetach clears the field again, so next() does nothing after detaching.
        mNavigation = (OobeNavigation)activity;
    }

    @Override
    public void onDetach() {
        mNavigation = null;
        super.onDetach();
    }
}
