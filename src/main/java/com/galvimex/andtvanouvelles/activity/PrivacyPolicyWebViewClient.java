/*
 * Keeps links followed in the policy page inside the same WebView.
 */
package com.galvimex.andtvanouvelles.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PrivacyPolicyWebViewClient extends WebViewClient {
    PrivacyPolicyWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (null != url) {
            if (null != view) {
                view.loadUrl(url);
            }
        }

        // Returning true tells WebView the load was handled here, even when url is null.
        return true;
    }
}
