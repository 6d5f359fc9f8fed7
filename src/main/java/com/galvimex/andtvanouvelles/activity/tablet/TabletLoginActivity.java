/*
 * Shows the configured tablet account page in a WebView with JavaScript enabled. It sets no
 * WebViewClient or chrome client and ignores data service results.
 */
package com.galvimex.andtvanouvelles.activity.tablet;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.data.DataService;
import com.nurun.lcn.R;

public class TabletLoginActivity extends NetcoDataActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Loads the configured URL as it is, without the toTabletUrl step or the HTTP auth
        // handling that the home screen applies.
        mWebView.loadUrl(getConfig().getTabletUrlAccount());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {

    }
}
