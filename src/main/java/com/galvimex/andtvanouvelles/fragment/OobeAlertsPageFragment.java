/*
 * Onboarding page with an alerts switch. The switch starts from the saved preference, and each
 * change saves it and refreshes the push registration. Tapping the surrounding container toggles
 * the switch through the same listener, and the next button moves on via BaseOobeFragment.next().
 */
package com.galvimex.andtvanouvelles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.galvimex.andtvanouvelles.fmc.PushRegistrar;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

public class OobeAlertsPageFragment extends BaseOobeFragment {

    private SwitchCompat mAlertsSwitch;
    private View mAlertsContainer;
    private View mNext;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        return inflater.inflate(R.layout.fragment_oobe_alerts_page, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAlertsSwitch = (SwitchCompat)view.findViewById(R.id.enable_alerts);
        // Set before the listener is attached, so showing the saved value does not save it again
        // or refresh the push registration.
        mAlertsSwitch.setChecked(AppPreferences.isAlertsEnabled(getContext()));
        mAlertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                AppPreferences.setAlertsEnabled(getContext(), isChecked);
                PushRegistrar.instance.refresh(getContext());
            }
        });

        mNext = view.findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                next();
            }
        });

        mAlertsContainer = findViewById(R.id.alerts_container);
        mAlertsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // toggle() fires onCheckedChanged, so a container tap takes the same
                // save-and-refresh path as touching the switch.
                mAlertsSwitch.toggle();
            }
        });
    }
}
