/*
 * Describes a page content item with a type, optional header and title, defaulting its typology to
 * PAGE and offering no downloadable items.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import com.sydarix.qub.common.media.dto.library.ContentDto
import com.sydarix.qub.common.media.dto.library.Downloadable

/**
 * Page Dto
 */
@Keep
data class PageDto (
    val type : String,
    val header : HeaderDto? = null,
    val headerTitle : String? = null,
    override val typology: TypologyEnum = TypologyEnum.PAGE,
) : ContentDto() {
    override var parentAlias: String? = ""

    /**
     * Equality ignores every constructor field and matches on contentId alone, so hashCode below
     * must hash the same value.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PageDto) return false
        return contentId == other.contentId
    }

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    override val listOfDownloadable: List<Downloadable>? = null
}
