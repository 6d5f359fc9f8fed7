/*
 * Base activity for screens that send DataService worker requests. It maps request ordinals back
 * to WorkerType and gives empty success and error callbacks for subclasses to override. On start
 * it can check connectivity and sends a screen-view event named by getTagScreenName. On resume and
 * pause it tells the Facebook and comScore libraries that the app entered or left the foreground.
 * Back presses go first to the registered observers, and default back handling runs only when none
 * of them reports that it handled the press.
 */
package com.galvimex.andtvanouvelles.abstracts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.comscore.Analytics;
import com.facebook.appevents.AppEventsLogger;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NetcoDataActivity extends NetcoDataDebugActivity<DataService.WorkerType> {

    /**
     * How long, in milliseconds, the no-connection dialog stays open before it closes itself: 4000
     * ms, or 4 seconds.
     */
    public final static int ALERT_DURATION = 4000;
    /**
     * Observers that get the first chance at a back press. Registration skips entries that are
     * already present, so each observer is normally held once.
     */
    private List<BackPressObserver> mObservers = new ArrayList<>();

    /**
     * Subclasses return true to get the connectivity check on every onStart. The default of false
     * skips it.
     */
    protected boolean needCheckInternetConnect() {
        return false;
    }

    private void checkInternetConnection() {
        if (needCheckInternetConnect() &&
                !AppUtils.isNetworkAvailable(NetcoDataActivity.this)) {
            showDialogNoConnection(R.string.no_internet_connection);
        }
    }

    @Override
    protected DataService.WorkerType getWorkerTypeByOrdinal(int ordinal) {
        // The ordinal must be inside the WorkerType.values() range, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        return DataService.WorkerType.values()[ordinal];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so it is already set when the base
        // class creates the activity.
        setupScreenOrientation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType workerType, Bundle resultData) {
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle resultData) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        Analytics.notifyEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkInternetConnection();
        // The same screen name fills two arguments. Subclasses that don't override
        // getTagScreenName send an empty name.
        NewsAnalytics.sendUserEvent(this, NewsAnalytics.NewsEvent.SCREEN_VIEW, getTagScreenName(), getTagScreenName(), "screenview");
    }

    /**
     * Only phones are affected, and they are held to portrait with either end up by sensor.
     * Tablets, detected through the is_tablet resource, keep whatever orientation they have.
     */
    protected void setupScreenOrientation() {
        if (!isTablet()) {
            // Android 8.0 does not allow fixing the orientation of some activities, so leave it unspecified there
            setRequestedOrientation(Build.VERSION.SDK_INT == 26
                                        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public String getTagScreenName() {
        return "";
    }

    public void showDialogNoConnection(final int strResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NetcoDataActivity.this)
                .setMessage(strResId);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK opens the system wireless settings. The dialog itself stays until it is
                // dismissed or the timer closes it.
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The close timer starts right after show, so the dialog goes away after ALERT_DURATION
        // whether or not the user responds.
        hideAlertDialog(alertDialog);
    }

    private void hideAlertDialog(final AlertDialog alertDialog) {
        // The 1000 ms tick interval does nothing, because onTick is empty. Only onFinish, after
        // 4000 ms, has an effect.
        new CountDownTimer(ALERT_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                alertDialog.dismiss();
            }
        }.start();
    }

    public InitConfig getConfig() {
        // Assumes the application object is a NetcoApplication; any other type throws
        // ClassCastException.
        return ((NetcoApplication) getApplication()).getInitConfig();
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    public void registerOnBackPressObserver(BackPressObserver observer) {
        // contains uses equals, so registering the same observer twice still leaves one entry.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Keeps calling remove until it returns false, so every equal entry is removed, not just the
     * first one.
     */
    public void removeOnBackPressObserver(BackPressObserver observer) {
        while (mObservers.remove(observer)) ;
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (BackPressObserver listener : mObservers) {
            // The non-short-circuit |= means every observer is called, even after one has returned
            // true.
            handled |= listener.onBackPress();
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * Implementations return true when they have dealt with the back press, which stops the
     * activity's default back behaviour.
     */
    public interface BackPressObserver {
        boolean onBackPress();
    }
}
