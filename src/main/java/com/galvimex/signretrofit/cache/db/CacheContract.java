/*
 * Declares the content URI and SQLite schema of one cache table that holds response content per
 * request URL, used by the database helper and the content provider.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class CacheContract {

    /**
     * Built once when the class loads, so NetcoCacheProvider.initAuthority must have run before
     * this class is first used.
     */
    public static final Uri baseUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(NetcoCacheProvider.getAuthority()).build();

    public static class CacheData implements BaseColumns {

        public static final String TABLE_NAME = "cache_data";

        public static final Uri contentUri = Uri.withAppendedPath(baseUri, "cacheData");
        public static final String COLUMN_NAME_REQUEST_URL = "reques_url";
        public static final String COLUMN_NAME_LAST_MODIFIED = "last_modified";
        public static final String COLUMN_NAME_CONTENT = "content";

        /**
         * The UNIQUE request URL column makes the provider's replace-on-conflict insert keep one
         * row per URL.
         */
        public static String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_NAME_REQUEST_URL + " TEXT UNIQUE, "
                + COLUMN_NAME_LAST_MODIFIED + " TEXT, "
                + COLUMN_NAME_CONTENT + " TEXT "
                + " )";

    }
}
