/*
 * Lists modes by string value; EXPLORE is the only one.
 */
package com.sydarix.qub.common.media.dto

/**
 * Mode Enum
 */
enum class ModeEnum (val value: String) {
    EXPLORE("EXPLORE")
}
