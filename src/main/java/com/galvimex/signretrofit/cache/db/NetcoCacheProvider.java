/*
 * Exposes the cache table through a ContentProvider whose one URI path, cacheData, supports insert
 * and query, while delete and update change nothing and return 0. The authority and URI matcher
 * are static and are filled in by initAuthority. It must run before CacheContract is used and
 * before any insert or query, otherwise every URI fails to match and throws.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class NetcoCacheProvider extends ContentProvider {

    private static String authority;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CACHE_DATA = 100;

    private CacheDbHelper dbHelper;

    public static String getAuthority() {
        return authority;
    }

    // The authority is derived from the app's package name and registered only once
    public static void initAuthority(Context context) {
        // The null check turns later calls into no-ops, so the path is registered once and the
        // authority cannot change afterwards.
        if (authority == null) {
            authority = context.getPackageName() + ".NetcoCache";

            uriMatcher.addURI(authority, "cacheData", CACHE_DATA);
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case CACHE_DATA:
                // Replace on conflict: inserting a request URL that is already stored removes the
                // old row and adds the new one, which gets a new row id.
                long id = db.insertWithOnConflict(CacheContract.CacheData.TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                // insertWithOnConflict returns -1 on failure, and that -1 is then appended as the
                // id.
                return ContentUris.withAppendedId(uri, id);

            default:
                throw new UnsupportedOperationException("No match uri to insert: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database is opened on the first insert or query.
        dbHelper = new CacheDbHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columnNames, String s, String[] strings3, String order) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case CACHE_DATA:
                Cursor cursor = db.query(CacheContract.CacheData.TABLE_NAME, columnNames, s, strings3, null, null, order);

                return cursor;

            default:
                throw new UnsupportedOperationException("No match uri to insert: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
