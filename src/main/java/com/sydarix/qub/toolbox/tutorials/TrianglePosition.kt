/*
 * Two placements, TOP or BOTTOM; exhaustive when expressions must cover both.
 */
package com.sydarix.qub.toolbox.tutorials

enum class TrianglePosition{
    TOP, BOTTOM
}
