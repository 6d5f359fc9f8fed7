/*
 * Main feed screen. HomeFeedMainFragment lives in fragment_container, and widget fragments (a
 * landscape pager or a tutorial) are placed on the back stack in fragment_widget according to
 * orientation. Creation starts loading sections, breaking news and weather through activity-scoped
 * presenters and refreshes push registration. Each start may send a throttled app-version request,
 * and a successful check records its time. A flag blocks repeated menu taps until the next resume
 * or until a navigation fails for lack of a network.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.galvimex.andtvanouvelles.abstracts.WidgetHostActivity;
import com.galvimex.andtvanouvelles.activity.popular.PopularFeedsActivity;
import com.galvimex.andtvanouvelles.audio.VideoPlayerManager;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.base.fragments.AppBarProvider;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.Version;
import com.galvimex.andtvanouvelles.fmc.PushRegistrar;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.tutorial.WidgetTutorialFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.tutorial.TutorialHelper;
import com.galvimex.andtvanouvelles.presenter.BreakingNewsPresenter;
import com.galvimex.andtvanouvelles.presenter.MainSectionPresenter;
import com.galvimex.andtvanouvelles.presenter.WeatherPresenter;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.style.SectionItem;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.ui.newsfeed.HomeFeedMainFragment;
import com.galvimex.utils.Clock;
import com.galvimex.utils.VersionUtils;
import com.nurun.lcn.R;

public class HomeActivity extends AudioBaseActivity implements WidgetHostActivity, AppBarProvider {

    public static final String TAG = "HomeActivity";

    /**
     * The options menu captured in onPrepareOptionsMenu. It is null until then, so earlier icon
     * updates are skipped.
     */
    private Menu mPopularMenu;
    private Toolbar mToolbar;
    private AppBarLayout mAppBar;
    /**
     * Set by the first handled menu tap. It is cleared in onResume, or when a navigation is
     * refused because there is no network.
     */
    private boolean isMenuItemClicked;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public String getTagScreenName() {
        return "Home";
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushRegistrar.instance.refresh(this);
        // The presenters are scoped to this activity, so any fragment that asks for the same class
        // with this activity gets the same instance and its loaded data.
        ViewModelProviders.of(this).get(MainSectionPresenter.class).loadMainSections(this);
        ViewModelProviders.of(this).get(BreakingNewsPresenter.class).loadBreakingNews();
        ViewModelProviders.of(this).get(WeatherPresenter.class).loadWeather(this);
        Log.d(TAG, "onCreate");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);
            // Only an empty back stack gets the pager. After recreation in landscape, the restored
            // back stack already holds a widget entry.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                addWidgetFragmentToContainer(PagerWidgetFragment.newInstance());
            }
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
        // The tutorial goes into the same widget container and replaces a pager added just above.
        // When no tutorial is due, the counter is advanced instead.
        if (TutorialHelper.shouldShowTutorial(this)) {
            addWidgetFragmentToContainer(WidgetTutorialFragment.newInstance());
        } else {
            TutorialHelper.advanceTutorialCounter(this);
        }
        ImaSdkFactory.getInstance().createAdsLoader(this, ImaSdkFactory.getInstance().createImaSdkSettings(),
                ImaSdkFactory.getInstance().createAdDisplayContainer());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tapping the logo scrolls the feed back to the top
        findViewById(R.id.toolbar_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is looked up on every tap because it belongs to the feed fragment and
                // may not exist yet.
                RecyclerView rv = findViewById(R.id.recycler_view);
                if (rv != null) {
                    int last = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    // last holds the first visible position. At position 20, which is past 15, the
                    // list jumps straight to the top; at position 5 it smooth-scrolls. At position
                    // 0 with the first child's top at 0 it is already at the top, and nothing
                    // happens.
                    if (last > 15) {
                        rv.scrollToPosition(0);
                    } else  if (last != 0 || rv.getLayoutManager().getChildAt(0).getTop() != 0) {
                        rv.smoothScrollToPosition(0);
                    }
                }
            }
        });
        // The feed fragment is added only on first creation, because the fragment manager restores
        // it after recreation.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            HomeFeedMainFragment contentFragment = new HomeFeedMainFragment();
            fragmentTransaction.replace(R.id.fragment_container, contentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType,
                                         final Bundle resultData) {
        if (resultData != null) {
            // Only the version-check worker is handled. A non-empty versionName from the server
            // replaces the installed version name before the comparison.
            if (workerType == DataService.WorkerType.CHECK_APP_VERSION) {
                Version version = resultData.getParcelable("result");
                if (version != null) {
                    String versionName = VersionUtils.getVersionName(this);
                    if (!TextUtils.isEmpty(version.versionName)) {
                        versionName = version.versionName;
                    }
                    // The time is saved only when checkVersionUpdate returns true. checkAppVersion
                    // uses that time to skip requests until check_version_period has passed, so
                    // after a false result the next start asks again.
                    if (AppUtils.checkVersionUpdate(this, version.minVersion, version.latestVersion, versionName)) {
                        AppPreferences.setLastVersionCheck(this, Clock.now());

                    }
                }
            }
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WorkerType workerType,
                                       final Bundle resultData) {
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        Log.d(TAG, "setRequestedOrientation orientation " + requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged orientation - " + newConfig.orientation);

        // This runs only for configuration changes the activity handles itself, so this is where
        // the rotation decides between full-screen video and the widget pager.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);

            // A running video goes full screen, otherwise the landscape widgets are shown
            VideoPlayerManager player = VideoPlayerManager.INSTANCE;
            // A video that is paused, or not playing, leaves room for the landscape pager instead
            // of going full screen.
            if (player.isPlaying() && !player.isPaused()) {
                player.enterFullScreen(this);
            } else {
                addWidgetFragmentToContainer(PagerWidgetFragment.newInstance());
            }

        } else {
            mToolbar.setVisibility(View.VISIBLE);
            // Popping happens only while the activity is started. Each pop is queued, so the loop
            // runs once per entry counted at the start; with 2 entries, 2 pops are queued.
            if (isActivityStarted()) {
                for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    try {
                        getSupportFragmentManager().popBackStack();
                    } catch(Exception ignored) {
                    }
                }
            }

        }
    }

    /**
     * After 1.5 seconds setupScreenOrientation releases the forced portrait back to the user's
     * orientation, because this class overrides it to request SCREEN_ORIENTATION_USER.
     */
    private void setupOrientationWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Xxxx change orientation for widget");
                setupScreenOrientation();
            }
        }, 1500L);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_widget);
        // Default back handling applies when the tutorial is showing, no widget exists, or the
        // back stack does not hold exactly one entry. Otherwise the single landscape widget is
        // left by rotating: the portrait change is handled by onConfigurationChanged or
        // onResumeFragments, which pop the entry.
        if (fragment instanceof WidgetTutorialFragment || fragment == null || getSupportFragmentManager().getBackStackEntryCount() != 1) {
            super.onBackPressed();
        } else {
            // Leave the landscape widget by forcing portrait, then restore the free orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setupOrientationWithDelay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but checkAppVersion sends a request only after the configured
        // period has passed.
        checkAppVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop isFinishing = " + isFinishing());
    }

    public void updateToolbar(SectionItem section) {
        // Node-based sections tint the toolbar and status bar with the section colour and show the
        // title. Clearing the system UI flags gives light status icons on that colour. Other
        // sections use a white bar with the logo and the light-status-bar flag for dark icons.
        if (section.isNodeBased()) {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(section.getName());
            mToolbar.findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
            mToolbar.setBackgroundColor(section.getColor());
            mToolbar.setNavigationIcon(R.drawable.ic_action_menu_settings);
            getWindow().setStatusBarColor(section.getColor());
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText("");
            mToolbar.findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
            mToolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        updatePopularMenuIcon(section);
    }

    @Override
    protected void setupScreenOrientation() {
        // Overrides the base phone-portrait lock. Every device follows the user's orientation, so
        // turning to landscape can bring up the widgets or full-screen video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a launched screen re-enables the menu.
        resetMenuClicked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updatePopularMenuIcon(SectionItem section) {
        if (mPopularMenu != null) {
            MenuItem popular = mPopularMenu.findItem(R.id.popular);
            // The icon matches the toolbar background: the coloured node-based bar uses
            // ic_action_popular, and the white bar uses the black variant.
            popular.setIcon(section.isNodeBased() ? R.drawable.ic_action_popular : R.drawable.ic_action_popular_black);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept so that updateToolbar can change the popular icon later.
        mPopularMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Ignore further clicks until the menu state is reset
        if (!isMenuItemClicked) {
            isMenuItemClicked = true;
            switch (item.getItemId()) {
                case android.R.id.home:
                    showMenu();
                    return super.onOptionsItemSelected(item);
                case R.id.popular:
                    if (AppUtils.isNetworkAvailable(this)) {
                        startActivity(PopularFeedsActivity.getLaunchIntent(this));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        showDialogNoConnection(R.string.no_internet_connection);
                        // Without a network nothing was launched and onResume will not follow, so
                        // the flag is cleared here to allow a retry.
                        resetMenuClicked();
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMenu() {
        if (AppUtils.isNetworkAvailable(this)) {
            NewsAnalytics.sendUserEventForScreen(this, NewsAnalytics.NewsEvent.OPEN_THE_MENU,
                                                 getTagScreenName(), "screenview");
            Fragment homeFeedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Playback in the feed fragment is stopped before the profile screen opens over it.
            if (homeFeedFragment instanceof HomeFeedMainFragment) {
                ((HomeFeedMainFragment) homeFeedFragment).stopPlaying();
            }
            startActivity(ProfileActivity.getLaunchIntent(this));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            showDialogNoConnection(R.string.no_internet_connection);
            resetMenuClicked();
        }
    }

    private void resetMenuClicked() {
        isMenuItemClicked = false;
    }

    @Override
    protected boolean needCheckInternetConnect() {
        // Turns on the base class connectivity check, so the no-connection dialog can appear on
        // every start.
        return true;
    }

    public void checkAppVersion() {
        Resources resources = getResources();
        // Needs the enable_check_version flag, and the time since the stored last check, in
        // Clock.now units, must exceed check_version_period. The result comes back through
        // onRequestFinishedSuccess.
        if (resources.getBoolean(R.bool.enable_check_version)
                && Clock.now() - AppPreferences.getLastVersionCheck(this) >
                resources.getInteger(R.integer.check_version_period)) {
            loadRequest(DataService.WorkerType.CHECK_APP_VERSION, new Bundle());
        }
    }

    @Override
    public void addWidgetFragmentToContainer(Fragment widget) {
        // Widgets added through the interface always go on the back stack.
        addWidgetFragmentToContainer(widget, true);
    }

    public void addWidgetFragmentToContainer(Fragment widget, boolean backStack) {
        Log.d(TAG, "addWidgetFragmentToContainer backStack is = " + backStack);
        // Any other widget replaces the tutorial, so pop the tutorial first
        if (!(widget instanceof WidgetTutorialFragment) && getSupportFragmentManager().getFragments() != null) {
            for (Fragment item : getSupportFragmentManager().getFragments()) {
                if (item instanceof WidgetTutorialFragment && isActivityStarted()) {
                    try {
                        getSupportFragmentManager().popBackStack();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_widget, widget);
        if (backStack) {
            // The entry is named after the widget class's simple name.
            ft.addToBackStack(widget.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets the widget be added after state is saved, but that change
        // can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-null fragment gets every permission result, so each fragment has to filter by
        // requestCode.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Handles a widget entry left over in portrait, for example when onConfigurationChanged
        // skipped its pop because the activity was not started. A tutorial entry is kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                getSupportFragmentManager().getBackStackEntryCount() == 1 &&
                !(getSupportFragmentManager().findFragmentById(R.id.fragment_widget) instanceof WidgetTutorialFragment)) {
            // The condition requires exactly one entry, so this loop queues a single pop.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The app bar is exposed through AppBarProvider. It is null before onCreate sets it.
     */
    public AppBarLayout getAppBar() {
        return mAppBar;
    }
}
