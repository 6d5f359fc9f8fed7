package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import com.sydarix.qub.common.media.dto.library.ContentDto

/**
 * Menu Dto
 */
@Keep
data class MenuDto (
    val menuItems: List<MenuItemDto>? = null
) : ContentDto()
