/*
 * Moves a web page's full-screen video into a separate container and back. The WebView calls
 * onShowCustomView with the video's view, which goes into videoLayout while nonVideoLayout is
 * hidden. onHideCustomView, also reached through hideCustomView, reverses this, tells the WebView
 * through the stored callback, and clears the state. A listener hears each change.
 */
package com.galvimex.andtvanouvelles.helpers.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a web video full screen: the page's video view goes into videoLayout, which replaces
 * nonVideoLayout until the video leaves full screen.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullScreenListener fullScreenListener;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's space in its parent's layout while the video
        // covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // This guard makes a hide with no shown video do nothing, so customViewCallback below is
        // set whenever it is called.
        if (customView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Tells the WebView that the custom view it handed over is now hidden.
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The WebView shows this view while a video loads.
        return loadingView;
    }

    /**
     * Leaves full screen: true when a video was full screen, false when there was nothing to hide.
     */
    public boolean hideCustomView() {
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
