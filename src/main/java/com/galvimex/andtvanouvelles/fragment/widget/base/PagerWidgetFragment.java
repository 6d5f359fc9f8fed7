/*
 * Shows the dashboard widgets in a swipeable ViewPager with a line indicator. The weather, roads,
 * schools and transport cards come from a FragmentPagerAdapter on the child fragment manager. A
 * ScalePageTransformer is built from the screen width and two dimensions, and its offset, negated,
 * becomes the page margin. Permission results received here are passed to each child widget, which
 * lets a location widget react to its own request code. Detail screens are opened through the host
 * activity.
 */
package com.galvimex.andtvanouvelles.fragment.widget.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.galvimex.andtvanouvelles.abstracts.WidgetHostActivity;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.fragment.widget.routes.WidgetRoadsFragment;
import com.galvimex.andtvanouvelles.fragment.widget.schools.WidgetSchoolFragment;
import com.galvimex.andtvanouvelles.fragment.widget.transport.WidgetTransportFragment;
import com.galvimex.andtvanouvelles.fragment.widget.weather.WidgetWeatherFragment;
import com.galvimex.andtvanouvelles.helpers.ScalePageTransformer;
import com.nurun.lcn.R;
import com.viewpagerindicator.LinePageIndicator;

public class PagerWidgetFragment extends NetcoDataFragment {

    private ViewPager mPager;
    private PagerAdapter mWidgetPagerAdapter;

    public static PagerWidgetFragment newInstance() {
        PagerWidgetFragment fragment = new PagerWidgetFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_pager, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each child gets every result and filters by request code itself;
        // BaseLocationWidgetFragment, for example, acts only on code 1. Null entries in the
        // fragment list are skipped.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkIfInternetConnected();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int width = getResources().getDisplayMetrics().widthPixels;
        float rightMargin = getResources().getDimension(R.dimen.widget_page_margin);
        float offset = getResources().getDimension(R.dimen.widget_page_gap);
        ScalePageTransformer transformer = new ScalePageTransformer(rightMargin, offset, width);

        // This runs after super.onViewCreated, which the base fragment's findViewById lookups are
        // assumed to need.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setPageMargin(-transformer.getOffset());
        // With 4 pages, a limit of 5 keeps every widget's fragment and views alive, so swiping
        // never recreates a widget or repeats its initial request.
        mPager.setOffscreenPageLimit(5);
        mWidgetPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mWidgetPagerAdapter);

        LinePageIndicator indicator = (LinePageIndicator) findViewById(R.id.line_pager_indicator);
        indicator.setViewPager(mPager);
        // The same transformer whose offset set the page margin also animates the pages, so the
        // spacing and the scaling agree.
        mPager.setPageTransformer(false, transformer);
    }

    /**
     * Detail screens open only when the host is HomeActivity, and the cast relies on it being a
     * WidgetHostActivity. With any other host the call does nothing.
     */
    public void openDetailsPage(Fragment nextFragment) {
        if (getActivity() instanceof HomeActivity) {
            ((WidgetHostActivity) getActivity()).addWidgetFragmentToContainer(nextFragment);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for that
     * position, so each widget is created once per manager.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * This count must match getItem. Positions 0 to 2 have their own cases, and every other
         * position, 3 included, falls through to the transport widget.
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return WidgetWeatherFragment.newInstance();

                case 1:
                    return WidgetRoadsFragment.newInstance();

                case 2:
                    return WidgetSchoolFragment.newInstance();
            }
            return WidgetTransportFragment.newInstance();
        }
    }
}
