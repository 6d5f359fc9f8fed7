/*
 * Wraps three JW Player event types, keeping each one's string form for matching by name.
 */
package com.sydarix.videoplayer.jwplayer

import androidx.annotation.Keep

import com.jwplayer.pub.api.events.EventType

@Keep
enum class JWEventType(val value: String) {
    PLAY(EventType.PLAY.toString()),
    PAUSE(EventType.PAUSE.toString()),
    SETUP(EventType.SETUP.toString())
}
