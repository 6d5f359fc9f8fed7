/*
 * Content item that groups a list of stories with the slugs of its siblings and converts to and
 * from a key-value map. fromMap builds a fresh instance rather than filling the receiver. toMap
 * writes the same three keys after the base fields, so a map round trip keeps them. Identity rests
 * on contentId alone.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep
import com.sydarix.qub.common.media.dto.library.ContentDto

@Keep
data class InstantStoryDto(
  val sourceImageFormat: String? = null,
  override val typology: TypologyEnum = TypologyEnum.INSTANT_STORY,
): ContentDto() {
  private var _stories: List<ContentDto> = emptyList()
  private var _siblingsSlugList: List<String> = emptyList()
  override var parentAlias: String? = ""

  /**
   * Missing or non-list stories and siblingsSlugList values become empty lists, and the returned
   * object is what withBase(this) yields.
   */
  override fun fromMap(map: Map<Any, Any?>): InstantStoryDto {
    super.fromMap(map)
    val dto = InstantStoryDto(map["sourceImageFormat"]?.toString())
    dto.setStories(map["stories"] as? List<ContentDto> ?: emptyList())
    dto.setSiblingsSlugList(map["siblingsSlugList"] as? List<String> ?: emptyList())
    return dto.withBase(this) as InstantStoryDto
  }

  fun getStories(): List<ContentDto> = _stories

  fun setStories(value: List<ContentDto>) {
    this._stories = value
  }

  fun getSiblingsSlugList(): List<String> = _siblingsSlugList

  fun setSiblingsSlugList(value: List<String>) {
    this._siblingsSlugList = value
  }

  override fun getExternalId(): String? {
    return id
  }

  override fun getListOfDownloadable(): List<aj.Downloadable>? {
    return null
  }

  /**
   * Two stories with the same contentId are equal even when their story lists differ.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is InstantStoryDto) return false
    if (this.contentId != other.contentId) return false
    return true
  }

  override fun hashCode(): Int = this.contentId.hashCode()

  override fun toMap(map: MutableMap<Any, Any?>) {
    super.toMap(map)
    map["sourceImageFormat"] = this.sourceImageFormat
    map["stories"] = this.getStories()
    map["siblingsSlugList"] = this.getSiblingsSlugList()
  }
}
