/*
 * Defines the content URIs and the favorites table and column names shared by the provider, the
 * database helper and the favorites service.
 */
package com.galvimex.andtvanouvelles.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class NewsContract {

    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.nurun.lcn.provider")
            .build();

    public static class FavoritesContract implements BaseColumns {
        public static final String TABLE_NAME = "favorites";
        public static final String COLUMN_ID = "news_id";
        public static final String COLUMN_DATA = "data";
        /**
         * Appends the players segment, which TvaProvider's matcher maps to the whole favorites
         * table.
         */
        public static final Uri FAVORITES_URI = Uri.withAppendedPath(CONTENT_URI, "players");

    }
}
