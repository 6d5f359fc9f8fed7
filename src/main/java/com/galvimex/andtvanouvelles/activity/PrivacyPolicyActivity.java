/*
 * Shows the privacy policy page inside a WebView, with a toolbar whose navigation button acts as
 * back. The URL comes from the policy entry of NetcoApplication's init config and is loaded only
 * when non-null. PrivacyPolicyWebViewClient keeps followed links inside the same view.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.ViewIds;
import com.nurun.lcn.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyActivity extends AppCompatActivity  {

    private WebView mWebview;
    private String mUrl;

    /**
     * Static holder for getLaunchIntent, which throws if context is null.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }
        /**
         * The marker argument is ignored; this constructor just delegates to the private one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent getLaunchIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, PrivacyPolicyActivity.class);
        }
    }


    /**
     * Plain accessors for the web view and URL fields that onCreate sets.
     */
    public final WebView getMWebview() {
        return mWebview;
    }

    public final void setMWebview(WebView mWebview) {
        this.mWebview = mWebview;
    }

    public final String getMUrl() {
        return mUrl;
    }

    public final void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((Toolbar)findViewById(ViewIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            // The navigation icon behaves like the system back button.
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        mUrl = NetcoApplication.getInitConfig().getPolicy();
        mWebview = findViewById(R.id.webView);

        // A layout without the webView id ends here with a NullPointerException.
        if (null != mWebview) {
            mWebview.setWebViewClient(new PrivacyPolicyWebViewClient());
        } else {
            Intrinsics.throwNpe();
            throw null;
        }

        String url = mUrl;
        // With no policy URL the page stays blank and no error is raised.
        if (url != null) {
            if (null != mWebview) {
                String urlStr = mUrl;
                if (null != urlStr) {
                    mWebview.loadUrl(urlStr);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
