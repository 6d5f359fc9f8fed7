/*
 * Holds an image URL, aspect-ratio identifier and credit, and converts them to and from a loosely
 * typed map.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import cy.m0_2

import vj.e_2

@Keep
@m0_2
data class RatioImageDto(
    val url: String? = null,
    val identifier: AspectRatioIdentifier = AspectRatioIdentifier.ORIGINAL,
    val credit: String? = null,
): e_2 {

    /**
     * An identifier string that names no AspectRatioIdentifier constant makes valueOf throw; the
     * exception is caught and the result falls back to ORIGINAL, so a map with no identifier key
     * yields ORIGINAL.
     */
    override fun fromMap(map: Map<Any?, Any?>): RatioImageDto =
        RatioImageDto(
            url = map["url"]?.toString(),
            identifier = (map["identifier"]?.toString()
                ?: "").let { identifierString ->
                try { AspectRatioIdentifier.valueOf(identifierString) } catch (e: IllegalArgumentException) { null }
            } ?: AspectRatioIdentifier.ORIGINAL,
            credit = map["credit"]?.toString(),
        )

    /**
     * Writes into the caller's map and overwrites any existing url, identifier or credit entries;
     * null fields are stored as null values.
     */
    override fun toMap(map: MutableMap<Any?, Any?>) {
        map["url"] = this.url
        map["identifier"] = this.identifier.value
        map["credit"] = this.credit
    }

}
