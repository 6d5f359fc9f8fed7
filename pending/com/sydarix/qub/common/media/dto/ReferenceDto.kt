/*
 * Represents content that points at a source string and compares instances by contentId only.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import aj.a_2

import com.sydarix.qub.common.media.dto.library.ContentDto

@Keep
data class ReferenceDto(
    override val source: String = "",
    ): ContentDto() {

    /**
     * These properties sit outside the constructor, so copy() resets them to their defaults.
     */
    var resolvable: Boolean = true
    override var parentAlias: String? = ""

    override fun getListOfDownloadable(): List<a_2>? = null

    override fun equals(other: Any?): Boolean {
        if (other !is ReferenceDto) return false
        if (this.contentId != other.contentId) return false
        return true
    }

    override fun hashCode(): Int {
        return this.contentId.hashCode()
    }

}
