package com.sydarix.videoplayer.brightcoveAnalytics

/**
 * Holds the string names of three Brightcove analytics events for videos.
 */
enum class BrightcoveAnalyticEventType(val value: String) {
    VIDEO_IMPRESSION("video_impression"),
    VIDEO_VIEW("video_view"),
    VIDEO_ENGAGEMENT("video_engagement")
}
