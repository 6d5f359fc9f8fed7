package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import com.sydarix.qub.common.media.dto.library.ContentDto

/**
 * MenuItem Dto
 */
@Keep
data class MenuItemDto (
    val entity : ContentDto? = null,
    val style: MenuItemStyleDto? = null,
) : ContentDto()
