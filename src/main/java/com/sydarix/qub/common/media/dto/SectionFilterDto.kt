/*
 * Pairs a section filter with the typologies it accepts, identified by a random UUID unless one is
 * passed in.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import java.util.UUID

@Keep
data class SectionFilterDto (
    var uuid: String = UUID.randomUUID().toString(),
    val sectionFilter: SectionFilterEnum,
    val supportedTypologies: List<TypologyEnum>
    )
