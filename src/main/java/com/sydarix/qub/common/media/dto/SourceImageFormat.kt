/*
 * Enumerates source image variants; each constant's own caption() override returns its name in
 * lowercase with hyphens for underscores.
 */
package com.sydarix.qub.common.media.dto

enum class SourceImageFormat {
    CIRCLE {
        override fun caption() = "circle"
    },
    BLACK {
        override fun caption() = "black"
    },
    WHITE {
        override fun caption() = "white"
    },
    COLOR {
        override fun caption() = "color"
    },
    INVERSE {
        override fun caption() = "inverse"
    },
    HORIZONTAL_INVERSE {
        override fun caption() = "horizontal-inverse"
    },
    HORIZONTAL_WHITE {
        override fun caption() = "horizontal-white"
    };

    /**
     * Each constant must override this, so a new constant without a body fails to compile.
     */
    abstract fun caption(): String
}
