/*
 * Pairs Brightcove player and cast event names with enum constants, and each constant keeps its
 * event string for matching by name. @Keep stops code shrinking from removing or renaming the
 * enum.
 */
package com.sydarix.videoplayer.brightcove

import androidx.annotation.Keep

@Keep
enum class BrightcoveEventType(val value: String) {
    BUFFERING_STARTED("bufferingStarted"),
    COMPLETED("completed"),
    ERROR("error"),
    DID_PAUSE("didPause"),
    DID_PLAY("didPlay"),
    DID_SEEK_TO("didSeekTo"),
    SEEKBAR_DRAGGING_START("seekbarDraggingStart"),
    FRAGMENT_DESTROYED_VIEW("fragmentDestroyedView"),
    ANY("fragmentDestroyedView"),
    /**
     * The cast events use upper-case strings, unlike the camel-case player event names above.
     */
    DID_CAST_SESSION_START("CAST_SESSION_STARTED"),
    DID_CAST_SESSION_END("CAST_SESSION_ENDED")

}
