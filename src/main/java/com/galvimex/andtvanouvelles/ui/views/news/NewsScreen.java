/*
 * Screen contract that reports a screen name and finds an item's adapter position by uuId.
 */
package com.galvimex.andtvanouvelles.ui.views.news;

public interface NewsScreen {
    String getScreenName();

    int getAdapterPosition(String uuId);
}
