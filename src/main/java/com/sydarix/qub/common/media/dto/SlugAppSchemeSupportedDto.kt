/*
 * Links an id to the app names that support it, both empty by default.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

@Keep
data class SlugAppSchemeSupportedDto(
    val id: String = "",
    val supportedAppNames: List<String> = emptyList()
)
