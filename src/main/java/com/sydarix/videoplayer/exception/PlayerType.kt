package com.sydarix.videoplayer.exception

/**
 * Names the two player backends; each string value is the same as its constant name.
 */
enum class PlayerType(val value: String) {
    BRIGHTCOVE("BRIGHTCOVE"),
    JWPLAYER("JWPLAYER")
}
