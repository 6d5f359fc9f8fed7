/*
 * Pairs primary and secondary interest lists and moves them through a map under the keys primaries
 * and secondaries.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep
import vj.MapConvertible

@Keep
data class InterestsDto(
  val primaries: List<InterestDto> = emptyList(),
  val secondaries: List<InterestDto> = emptyList(),
) : MapConvertible {

  override fun fromMap(map: Map<Any, Any?>): InterestsDto {
    return InterestsDto(
      primaries = map["primaries"] as? List<InterestDto> ?: emptyList(),
      secondaries = map["secondaries"] as? List<InterestDto> ?: emptyList(),
    )
  }

  override fun toMap(map: MutableMap<Any, Any?>) {
    map["primaries"] = primaries
    map["secondaries"] = secondaries
  }
}
