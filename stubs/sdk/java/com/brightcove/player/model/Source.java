package com.brightcove.player.model;

/**
 * Stand-in for the Brightcove SDK's video source (the SDK is not served): one stream URL.
 */
public class Source {
    private final String url;

    public Source(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
