/*
 * Kinds of playback: live or on demand, each also in an OTT form.
 */
package com.sydarix.videoplayer

import androidx.annotation.Keep

@Keep
enum class VideoPlayerType {
    LIVE, VOD, OTT_LIVE, OTT_VOD
}
