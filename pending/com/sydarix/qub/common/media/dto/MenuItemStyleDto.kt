package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import com.sydarix.qub.common.media.dto.library.ContentDto

/**
 * MenuItemStyle Dto
 */
@Keep
data class MenuItemStyleDto (
    val backgroundImages : List<RatioImageDto>
) : ContentDto()
