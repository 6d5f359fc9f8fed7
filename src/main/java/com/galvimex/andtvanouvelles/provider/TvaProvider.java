/*
 * Exposes the favorites table through a content provider backed by the shared FeedsDatabaseHelper.
 * URIs are matched as players, meaning the whole table, or players/ followed by a news id, meaning
 * one favorite. insert handles only the table form and replaces any row with the same news id.
 * delete and query accept both forms and turn the single-item form into a news_id equality filter.
 * update changes nothing and returns zero.
 */
package com.galvimex.andtvanouvelles.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.galvimex.andtvanouvelles.provider.NewsContract.FavoritesContract;

public class TvaProvider extends ContentProvider {

    private static final int PLAYERS = 100;
    private static final int PLAYER_ID = 101;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.nurun.lcn.provider", "players", PLAYERS);
        // The wildcard segment holds the news_id value, not the numeric _id.
        uriMatcher.addURI("com.nurun.lcn.provider", "players/*", PLAYER_ID);
    }

    private FeedsDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = FeedsDatabaseHelper.getInstance(getContext().getApplicationContext());
        return false;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = uri;

        switch (uriMatcher.match(uri)) {
            case PLAYERS:
                // CONFLICT_REPLACE relies on news_id being UNIQUE. Re-adding id abc deletes the
                // old abc row and inserts the new values.
                dbHelper.getWritableDatabase().insertWithOnConflict(FavoritesContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
        }

        // Returns the incoming URI unchanged, whether or not a row was written.
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String favoriteId = "";
        switch (uriMatcher.match(uri)) {
            case PLAYERS:
                count = dbHelper.getWritableDatabase().delete(FavoritesContract.TABLE_NAME, selection, selectionArgs);
                break;
            case PLAYER_ID:
                favoriteId = uri.getLastPathSegment();
                // The segment is passed as a bound argument, so it is compared as a literal value.
                count = dbHelper.getWritableDatabase().delete(FavoritesContract.TABLE_NAME, FavoritesContract.COLUMN_ID + " = ?",
                        new String[]{favoriteId});
                break;
        }
        // URIs that match neither pattern fall through and report zero deleted rows.
        return count;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case PLAYERS:
                cursor = dbHelper.getReadableDatabase().query(FavoritesContract.TABLE_NAME, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case PLAYER_ID:
                String rowId = uri.getLastPathSegment();
                cursor = dbHelper.getReadableDatabase().query(FavoritesContract.TABLE_NAME, projection, FavoritesContract.COLUMN_ID + " = ?",
                        new String[]{rowId}, null, null, sortOrder);
                break;
        }
        // cursor stays null when the URI matches neither pattern, and null is returned as is.
        if (cursor != null) {
            // Registers the cursor for change notifications on the query URI, so a notifyChange
            // there signals its observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }
}
