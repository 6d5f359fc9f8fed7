/*
 * Declares one query: whether the news item with the given id is a favorite.
 */
package com.galvimex.andtvanouvelles.abstracts;

public interface FavoriteNewsChecker {

    boolean isFavoriteNews(String newsId);
}
