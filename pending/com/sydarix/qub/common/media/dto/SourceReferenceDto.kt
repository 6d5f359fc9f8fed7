/*
 * Describes a content source by id, name, optional code, typology and slug, and converts it to and
 * from a loosely typed map.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import cy.m0_2

import vj.e_2

@Keep
@m0_2
data class SourceReferenceDto(
    val id: String = "",
    val name: String = "",
    val code: String? = null,
    val typology: TypologyEnum = TypologyEnum.FEED,
    val slug: String = ""
): e_2 {

    /**
     * Missing keys become empty strings, or null for code; a typology string that names no
     * TypologyEnum constant falls back to UNKNOWN rather than the constructor's FEED default.
     */
    override fun fromMap(map: Map<Any?, Any?>): SourceReferenceDto =
        SourceReferenceDto(
            id = map["id"]?.toString() ?: "",
            name = map["name"]?.toString() ?: "",
            code = map["code"]?.toString(),
            typology = (map["typology"]?.toString()
                ?: "").let { typologyString ->
                try { TypologyEnum.valueOf(typologyString) } catch (e: IllegalArgumentException) { null }
            } ?: TypologyEnum.UNKNOWN,
            slug = map["slug"]?.toString() ?: "",
        )

    override fun toMap(map: MutableMap<Any?, Any?>) {
        map["id"] = this.id
        map["name"] = this.name
        map["code"] = this.code
        map["typology"] = this.typology.value
        map["slug"] = this.slug
    }

}
