/*
 * Content item wrapping optional associated content and a link name, compared by contentId alone
 * and offering no downloadables.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep
import com.sydarix.qub.common.media.dto.library.ContentDto

@Keep
data class LinkPresentationDto(
  val associatedContentDto: ContentDto?,
  val linkName: String?,
  override val typology: TypologyEnum,
): ContentDto() {
  override var parentAlias: String? = ""

  override fun equals(other: Any?): Boolean {
    if (other !is LinkPresentationDto) return false
    if (this.contentId != other.contentId) return false
    return true
  }

  override fun hashCode(): Int = this.contentId.hashCode()

  override fun getListOfDownloadable(): List<aj.Downloadable>? {
    return null
  }

  /**
   * Falls back to an empty string when linkName is null, so pfuId is never null.
   */
  override val pfuId: String
    get() {
      return linkName ?: ""
    }
}
