package com.galvimex.andtvanouvelles.ui.newsfeed

/**
 * The host of the feed pages (the home tabs): lets the rows and feeds know which tab is shown, for
 * analytics and to tell the main tab.
 */
interface CurrentTabProvider {
    val currentTabTitle: String
    val currentTabPosition: Int
}

/** The same interface under the name the feed fragments use. */
typealias CurrentTabPositionInterface = CurrentTabProvider
