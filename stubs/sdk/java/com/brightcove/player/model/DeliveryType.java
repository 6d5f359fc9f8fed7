package com.brightcove.player.model;

/**
 * Stand-in for the Brightcove SDK's delivery types (the SDK is not served).
 */
public enum DeliveryType {
    MP4, HLS, DASH
}
