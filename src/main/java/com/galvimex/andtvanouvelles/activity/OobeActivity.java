/*
 * Shows a two-page onboarding pager, welcome then alerts, with a circle indicator and a skip
 * button. Pages move forward by calling next(position) through OobeNavigation: page 0 advances the
 * pager, and page 1, like skip, starts the home screen and finishes this activity. Back on page 1
 * returns to page 0 instead of leaving. Permission results are handed on to every fragment held by
 * the support fragment manager, and the data-request callbacks are left empty.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.abstracts.OobeNavigation;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.fragment.OobeAlertsPageFragment;
import com.galvimex.andtvanouvelles.fragment.OobeWelcomePageFragment;
import com.galvimex.andtvanouvelles.helpers.StatusBarUtils;
import com.nurun.lcn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class OobeActivity extends NetcoDataActivity implements OobeNavigation {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OobeActivity.class);
    }

    private ViewPager mPager;

    @Override
    public String getTagScreenName() {
        return "Tutorial";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Lollipop and later the content is laid out behind the status and navigation bars; the
        // header gets a matching top padding further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oobe);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new OobePagerAdapter(getSupportFragmentManager()));
        // The offscreen limit equals the page count (2), so both pages stay created while swiping.
        mPager.setOffscreenPageLimit(mPager.getAdapter().getCount());
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToHome();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pushes the header content below the status bar, which the fullscreen layout flags
            // set at the start of onCreate would otherwise overlap.
            findViewById(R.id.header).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Forwarded by hand so the page fragments receive the permission result, whichever of them
        // made the request; the activity's own super call runs first.
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Only page 1 is intercepted; on page 0, back does its default and leaves onboarding.
        if (mPager.getCurrentItem() == 1) {
            mPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    private void proceedToHome() {
        startActivity(HomeActivity.getLaunchIntent(this));
        finish();
    }

    @Override
    public void next(int position) {
        // Positions other than 0 and 1 are ignored.
        switch (position) {
            case 0:
                mPager.setCurrentItem(1, true);
                break;
            case 1:
                proceedToHome();
                break;
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType type, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {
    }

    private static class OobePagerAdapter extends FragmentPagerAdapter {

        public OobePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment with its index stored under extra_position; any position
            // other than 1, including 0, gets the welcome page.
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putInt("extra_position", position);

            switch (position) {
                case 1:
                    fragment = new OobeAlertsPageFragment();
                    break;
                case 0:
                default:
                    fragment = new OobeWelcomePageFragment();
                    break;
            }

            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
