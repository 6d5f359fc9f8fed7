/*
 * Groups one search response's results into four media lists, each empty by default.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class UniversalSearchResponse(

    var audioShows: List<AudioShowDto> = listOf(),

    var audios: List<AudioDto> = listOf(),

    var stories: List<StoryDto> = listOf(),

    var videos: List<VideoDto> = listOf()
)
