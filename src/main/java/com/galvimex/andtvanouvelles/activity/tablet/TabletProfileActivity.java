/*
 * Runs a settings screen with an alerts switch and two rows that open web pages whose URLs come
 * from the config. Flipping the switch stores the new choice and asks PushRegistrar to refresh. It
 * then greys out the alerts controls. They come back once the shared-preference listener sees the
 * registration key change. That listener is attached in onResume and detached in onPause, so it
 * only hears changes while the screen is in the foreground.
 */
package com.galvimex.andtvanouvelles.activity.tablet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.fmc.PushRegistrar;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

public class TabletProfileActivity extends NetcoDataActivity {

    private SwitchCompat mAlertsSwitch;
    private View mAlertsContainer;

    // Re-enables the alerts controls once the push registration state has been stored
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // TextUtils.equals tolerates a null key, so a null key just fails the check instead of
            // throwing.
            if (TextUtils.equals(key, getString(R.string.prefs_gcm_registered))) {
                mAlertsSwitch.setEnabled(true);
                mAlertsContainer.setEnabled(true);
            }
        }
    };

    public static Intent getLaunchIntent(final Context pContext) {
        return new Intent(pContext, TabletProfileActivity.class);
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_content_clear);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAlertsSwitch = (SwitchCompat) findViewById(R.id.toggle_alerts);
        // The saved state is set before the change listener is attached, so showing the screen
        // does not itself trigger a push refresh.
        mAlertsSwitch.setChecked(AppPreferences.isAlertsEnabled(this));
        mAlertsSwitch.setOnCheckedChangeListener(this::onAlertsToggled);
        mAlertsContainer = findViewById(R.id.alerts_container);
        // Tapping anywhere on the row toggles the switch, which goes through onAlertsToggled just
        // as a direct tap on the switch would.
        mAlertsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertsSwitch.toggle();
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb(getConfig().getProfileFacebookUrl());
            }
        });
        findViewById(R.id.about_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb(getConfig().getProfileAboutUrlAnd());
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW. If no installed app can handle it, a short toast is shown
     * instead of letting the launch crash the screen.
     */
    private void goWeb(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.action_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both controls stay disabled until the listener sees the registration preference change, so
     * the user cannot fire overlapping refreshes.
     */
    private void onAlertsToggled(final CompoundButton pButton, final boolean pValue) {
        AppPreferences.setAlertsEnabled(pButton.getContext(), pValue);
        PushRegistrar.instance.refresh(pButton.getContext());
        pButton.setEnabled(false);
        mAlertsContainer.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        // The home button shows a clear icon, set in onCreate, and simply closes this screen.
        if (pItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(pItem);
    }


    /**
     * This screen sends no data requests, so both result callbacks are left empty.
     */
    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType pWorkerType, final Bundle pData) {

    }

    @Override
    public void onRequestFinishedError(final DataService.WorkerType pWorkerType, final Bundle pData) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause always come in pairs, so the listener is never
        // left attached after the screen pauses.
        AppPreferences.getPreferences(this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPreferences.getPreferences(this).unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }
}
