/*
 * Fragment that shows one web page in a WebView, with the URL handed over through its arguments
 * bundle. The static factory writes the URL under PARAM_URL and onCreate reads it back. loadUrl
 * then shows the loader and loads the page on every onStart and every refresh request. A Chrome
 * client installed in onViewCreated switches to the content once load progress passes 80. The
 * WebView's own pause and resume follow both the fragment lifecycle and the user-visible hint.
 */
package com.galvimex.andtvanouvelles.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.fragment.FragmentBundleKt;
import com.galvimex.andtvanouvelles.ViewIds;
import com.galvimex.andtvanouvelles.base.fragments.BaseContentFragment;
import com.nurun.lcn.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WebFragment extends BaseContentFragment {

    /**
     * Bundle key shared by ArgumentsInitializer, which writes it, and onCreate, which reads it.
     */
    public static final String PARAM_URL = "param_url";

    /**
     * Set once in onCreate; null when there are no arguments or the key is missing.
     */
    private String url;

    /**
     * The loader is shown first and is replaced by the content from onProgressChanged, set up in
     * onViewCreated. With a null url the loader is shown but no page is requested.
     */
    private void loadUrl() {
        showLoader();
        setRefreshing(false);
        if (url != null) {
            getView().<WebView>findViewById(ViewIds.webView).loadUrl(url);
        }
    }

    public static final WebFragment newInstance(String url) {
        return Companion.create(url);
    }

    @Override
    protected int getBackgroundColor() {
        //noinspection ConstantConditions
        return ContextCompat.getColor(getContext(), R.color.feeds_background);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments() != null ? getArguments().getString(PARAM_URL) : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        final WebView webView = getView().findViewById(ViewIds.webView);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        loadUrl();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResume() {
        super.onResume();
        final WebView webview = getView().findViewById(ViewIds.webView);
        if (webview != null) {
            webview.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the page.
        loadUrl();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // JavaScript is turned on before any page loads, because onViewCreated runs before
        // onStart, where loadUrl first runs.
        final WebView webView = getView().findViewById(ViewIds.webView);
        //noinspection ConstantConditions
        webView.getSettings().setJavaScriptEnabled(true);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reveal the page once it is mostly loaded
                if (newProgress > 80) {
                    showContent();
                }
            }
        };
        final WebView webview = getView().findViewById(ViewIds.webView);
        if (webview != null) {
            webview.setWebChromeClient(webChromeClient);
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists or after it is destroyed, and at those times
        // there is no WebView to pause or resume.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            final WebView webview = getView().findViewById(ViewIds.webView);
            if (webview != null) {
                webview.onResume();
            }
        } else {
            final WebView webview = getView().findViewById(ViewIds.webView);
            if (webview != null) {
                webview.onPause();
            }
        }
    }

    public static final Factory Companion = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WebFragment create(String url) {
            WebFragment fragment = new WebFragment();
            FragmentBundleKt.applyArguments(fragment, new ArgumentsInitializer(url));
            return fragment;
        }
    }
}
