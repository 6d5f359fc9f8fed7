/*
 * Runs a phone-only sign-in: on first start it opens the sign-in page in a Custom Tab. When the
 * activity is started with a data URL from which BrowserHelper extracts a token, it sends that
 * token in a GET_ACCOUNT_INFO request through loadRequest. mIsLoginStarted and mToken are shared
 * between handleIntent and onRestart. A return to this screen after the tab was opened, with no
 * token, closes the activity instead of reopening the tab.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.browser.BrowserHelper;
import com.nurun.lcn.R;

public class LoginActivity extends NetcoDataActivity {

    private static final String TAG = "LoginActivity";

    private String mToken;
    private boolean mIsLoginStarted = false;

    @Override
    public String getTagScreenName() {
        return "Login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, so this call
        // comes first.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Tablets are refused: a toast explains why and the activity finishes, returning early so
        // the toolbar and intent handling below never run.
        if (isTablet()) {
            Toast.makeText(this, R.string.tablet_version_dosnt_support_auth, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login);

        handleIntent(getIntent());
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        // Up navigation puts the home screen beneath the built back stack, so leaving via Up lands
        // on home.
        builder.addNextIntent(HomeActivity.getLaunchIntent(this));
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    /**
     * There are three outcomes. A token goes to onTokenReceived, and a null intent leaves any
     * earlier mToken in place. No token on the first pass opens the Custom Tab. No token after the
     * tab was opened finishes the activity.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String data = intent.getDataString();
            Log.d(TAG, "handleIntent hasData = " + (data != null));
            mToken = BrowserHelper.getTokenFromUrl(data);
        }

        if (TextUtils.isEmpty(mToken)) {
            if (mIsLoginStarted) {
                // login flow already ran without returning a token
                finish();
            } else {
                openChromeCustomTabsLogin();
            }
        } else {
            onTokenReceived(mToken);
        }
    }

    private void onTokenReceived(String token) {
        Log.d(TAG, "onTokenReceived");
        Bundle data = new Bundle();
        data.putString("token", token);
        loadRequest(DataService.WorkerType.GET_ACCOUNT_INFO, data);
    }

    private void openChromeCustomTabsLogin() {
        // Set before binding so that onRestart and any later handleIntent pass know the flow has
        // begun.
        mIsLoginStarted = true;
        final Uri uri = Uri.parse(BrowserHelper.getSignInUrl(this));
        final CustomTabsServiceConnection customTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(LoginActivity.this, R.color.primary_dark_color));
                CustomTabsIntent customTabsIntent = builder.build();
                // NO_HISTORY keeps the tab's activity off the back stack once the user leaves it.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                client.warmup(0L);
                customTabsIntent.launchUrl(LoginActivity.this, uri);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        CustomTabsClient.bindCustomTabsService(this, BrowserHelper.getCustomTabsPackage(this), customTabsServiceConnection);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen after the flow started, with no token yet, closes it. The
        // first resume, right after onCreate starts the flow, is not a return.
        if (mIsLoginStarted && TextUtils.isEmpty(mToken)) {
            // login flow already ran without returning a token
            finish();
        }
    }
}
