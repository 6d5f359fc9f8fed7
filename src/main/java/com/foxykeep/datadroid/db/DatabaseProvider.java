/*
 * Exposes the cache table to content resolvers under one URI, built from getAuthority plus the
 * DATADROID_CACHE path, which CacheHelper also builds. onCreate opens the helper and registers
 * that path in a static UriMatcher. Each operation then matches the URI, runs on the database and,
 * for writes, notifies observers. delete, insert, query and update catch any Exception, including
 * the one thrown for an unknown URI, log it and return 0 or null instead of throwing.
 */
package com.foxykeep.datadroid.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DatabaseProvider extends ContentProvider {

    private CacheDatabaseHelper dbHelper;
    public String authority;
    /**
     * Static, so all provider instances in the process share it; it is filled once, with the
     * authority of the first instance created.
     */
    private static UriMatcher uriMatcher; 
    
    /**
     * Derived from the package name, so it differs for each app that uses these classes.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".Datadroid.DatabaseProvider";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int count = 0;
            // Only match code 1, the DATADROID_CACHE path, is accepted; any other URI throws, and
            // the catch below turns that into a count of 0.
            switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("DATADROID_CACHE", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (final Exception e) {
            Log.e("DatabaseProvider", e.getMessage());
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case 1:
            // Returns the table name for the known URI; unlike the other operations, an unknown
            // URI here throws to the caller.
            return "DATADROID_CACHE";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        try {
            ContentValues values = null;
            if (initialValues != null) {
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowID = 0;
            switch (uriMatcher.match(uri)) {
            case 1:
                // Uses replace rather than insert, so a row with an existing url is overwritten
                // instead of failing on the primary key.
                rowID = db.replace("DATADROID_CACHE", null, values);
                // replace returns -1 on failure; then no notification is sent and null is
                // returned.
                if (rowID > 0) {
                    Uri inserted = ContentUris.withAppendedId(Uri.parse("content://" + authority + "/DATADROID_CACHE"), rowID);
                    getContext().getContentResolver().notifyChange(inserted, null);
                    return inserted;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (final Exception e) {
            Log.e("DatabaseProvider", e.getMessage());
        }
        return null;
    }

    @Override
    public boolean onCreate() {        
        dbHelper = new CacheDatabaseHelper(getContext());
        authority = getAuthority(getContext());
        
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "DATADROID_CACHE", 1);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
            case 1:
                sqb.setTables("DATADROID_CACHE");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }            
            // No grouping or having clauses; sortOrder is passed through as given.
            Cursor c = sqb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            // Lets observers of this cursor hear later notifyChange calls on the same URI, such as
            // those from delete and update.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        } catch (final Exception e) {
            Log.e("DatabaseProvider", e.getMessage());
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int count = 0;
            switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("DATADROID_CACHE", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Observers are notified even when count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (final Exception e) {
            Log.e("DatabaseProvider", e.getMessage());
        }
        return 0;
    }

}
