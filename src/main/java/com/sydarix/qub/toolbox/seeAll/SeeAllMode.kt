/*
 * Three constants whose ordinals follow declaration order, so reordering them changes their
 * ordinals.
 */
package com.sydarix.qub.toolbox.seeAll

enum class SeeAllMode {
    DEFAULT,
    SEARCH_SEE_ALL,
    SEARCH_HISTORIC
}
