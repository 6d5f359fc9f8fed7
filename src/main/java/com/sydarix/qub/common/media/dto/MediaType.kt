/*
 * Media kinds whose toString returns a fixed numeric string instead of the constant name.
 */
package com.sydarix.qub.common.media.dto

enum class MediaType {
  TRACK {
    override fun toString(): String = 80083243.toString()
  },
  EPISODE {
    override fun toString(): String = (-826455589).toString()
  },
  AUDIO {
    override fun toString(): String = 62628790.toString()
  };
}
