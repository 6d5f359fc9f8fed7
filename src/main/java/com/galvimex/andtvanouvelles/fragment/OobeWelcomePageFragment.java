/*
 * Welcome onboarding page whose only behaviour is that tapping the next arrow calls next(). next()
 * passes this page's position from the arguments to the host's OobeNavigation.
 */
package com.galvimex.andtvanouvelles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nurun.lcn.R;

public class OobeWelcomePageFragment extends BaseOobeFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        return inflater.inflate(R.layout.fragment_oobe_welcome_page, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.next_arrow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                next();
            }
        });
    }
}
