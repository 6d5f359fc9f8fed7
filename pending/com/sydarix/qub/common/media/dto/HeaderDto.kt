/*
 * Holds a header's optional style and menu items, empty by default.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

@Keep
data class HeaderDto(
  val style: HeaderStyleDto? = null,
  val menuItems: List<MenuItemDto> = emptyList(),
)
