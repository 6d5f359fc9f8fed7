/*
 * Models an audio content block with an optional uncut recording and optional segments, typed as
 * audio by default, and offering no downloadable items.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import aj.a_2

import com.sydarix.qub.common.media.dto.library.ContentDto

@Keep
data class RadioBlockDto(
    val uncutAudio: AudioDto?,
    val segments: List<AudioDto>?,
    override val typology: TypologyEnum = TypologyEnum.AUDIO
): ContentDto() {

    val date get() = activationDate ?: ""

    override fun getListOfDownloadable(): List<a_2> = emptyList()

    /**
     * Identity rests on contentId alone, so blocks with different audio but the same id compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RadioBlockDto) return false

        if (this.contentId != other.contentId) return false
        return true
    }

    override fun hashCode(): Int {
        return this.contentId.hashCode()
    }

}
