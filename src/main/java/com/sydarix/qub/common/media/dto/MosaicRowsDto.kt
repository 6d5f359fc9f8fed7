package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

/**
 * MosaicRows Dto
 */
@Keep
data class MosaicRowsDto (
    val screenSizeXS: Int? = null,
    val screenSizeS: Int? = null,
    val screenSizeL: Int? = null,
)
