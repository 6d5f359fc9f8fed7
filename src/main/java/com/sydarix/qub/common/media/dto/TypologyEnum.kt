/*
 * Names each kind of content the media DTOs can carry. Each constant's string value is identical
 * to its own name.
 */
package com.sydarix.qub.common.media.dto

enum class TypologyEnum(val value: String) {
    AD("AD"),
    AUDIO("AUDIO"),
    AUDIO_SEASON("AUDIO_SEASON"),
    AUDIO_STREAM("AUDIO_STREAM"),
    AUDIO_SHOW("AUDIO_SHOW"),
    AUDIO_SHOW_RADIO_SCHEDULE("AUDIO_SHOW_RADIO_SCHEDULE"),
    CHANNEL("CHANNEL"),
    LINK("LINK"),
    EXTERNAL_LINK("EXTERNAL_LINK"),
    PAGE("PAGE"),
    POSTER("POSTER"),
    STORY("STORY"),
    INSTANT_STORY("INSTANT_STORY"),
    VIDEO("VIDEO"),
    VIDEO_SEASON("VIDEO_SEASON"),
    VIDEO_SHOW("VIDEO_SHOW"),
    VIDEO_PARENT("VIDEO_PARENT"),
    VIDEO_STREAM("VIDEO_STREAM"),
    CAROUSEL("CAROUSEL"),
    FEED("FEED"),
    BOOK_VARIANT("BOOK_VARIANT"),
    CUSTOM_PAGE("CUSTOM_PAGE"),
    CONTEST("CONTEST"),
    /**
     * Fallback kind, which TransactionDto uses as its default typology.
     */
    UNKNOWN("UNKNOWN")
}
