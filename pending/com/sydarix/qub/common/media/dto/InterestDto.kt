/*
 * Maps a single interest to and from a key-value map, and fromMap ignores the receiver and returns
 * a new instance.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep
import vj.MapConvertible

@Keep
data class InterestDto(
  val id: String = "",
  val name: String = "",
  val code: String? = null,
  val typology: TypologyEnum = TypologyEnum.FEED,
  val slug: String = "",
) : MapConvertible {

  override fun fromMap(map: Map<Any, Any?>): InterestDto {
    return InterestDto(
      id = map["id"]?.toString() ?: "",
      name = map["name"]?.toString() ?: "",
      code = map["code"]?.toString(),
      typology = try {
        TypologyEnum.valueOf(map["typology"]?.toString() ?: "")
      } catch (_: IllegalArgumentException) {
        TypologyEnum.FEED
      },
      slug = map["slug"]?.toString() ?: "",
    )
  }

  override fun toMap(map: MutableMap<Any, Any?>) {
    map["id"] = id
    map["name"] = name
    map["code"] = code
    map["typology"] = typology.value
    map["slug"] = slug
  }
}
