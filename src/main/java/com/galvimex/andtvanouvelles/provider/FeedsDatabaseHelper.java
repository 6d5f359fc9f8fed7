/*
 * Creates and migrates the SQLite database that stores favorite articles in one table of row id,
 * unique news id and JSON data. A single lazily built instance is shared through getInstance.
 * Upgrading from version 1 drops and recreates the table, which discards stored favorites.
 * Upgrading from version 2 rebuilds the table through a temporary copy to add the uniqueness
 * constraint while keeping the rows.
 */
package com.galvimex.andtvanouvelles.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedsDatabaseHelper extends SQLiteOpenHelper {

    private static volatile FeedsDatabaseHelper instance;
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "tva_feeds.db";

    public FeedsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore the
     * context they pass.
     */
    public synchronized static FeedsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedsDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on news_id is what lets the provider's replace-on-conflict insert
        // overwrite an existing favorite.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsContract.FavoritesContract.TABLE_NAME +
                        " (_id INTEGER PRIMARY KEY, " +
                        NewsContract.FavoritesContract.COLUMN_ID + " TEXT UNIQUE, " +
                        NewsContract.FavoritesContract.COLUMN_DATA + " TEXT)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV == 1) {
            db.execSQL("DROP TABLE IF EXISTS " + NewsContract.FavoritesContract.TABLE_NAME);
            onCreate(db);
        } else if (oldV == 2) {
            // Rebuild the table through a backup copy so news_id becomes UNIQUE
            db.beginTransaction();
            try {
                String t1Columns = "_id INTEGER PRIMARY KEY," +
                        " " + NewsContract.FavoritesContract.COLUMN_ID + " TEXT," +
                        " " + NewsContract.FavoritesContract.COLUMN_DATA + " TEXT";
                db.execSQL("CREATE TEMPORARY TABLE t1_backup(" + t1Columns + ")");
                String t2Columns = NewsContract.FavoritesContract._ID + ", " +
                        NewsContract.FavoritesContract.COLUMN_ID + ", " +
                        NewsContract.FavoritesContract.COLUMN_DATA;
                // Copies every existing row, keeping each _id, before the original table is
                // dropped.
                db.execSQL("INSERT INTO t1_backup SELECT " + t2Columns + " FROM " + NewsContract.FavoritesContract.TABLE_NAME);
                db.execSQL("DROP TABLE " + NewsContract.FavoritesContract.TABLE_NAME);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsContract.FavoritesContract.TABLE_NAME +
                        " (_id INTEGER PRIMARY KEY, " +
                        NewsContract.FavoritesContract.COLUMN_ID + " TEXT UNIQUE, " +
                        NewsContract.FavoritesContract.COLUMN_DATA + " TEXT)"
                );
                // INSERT OR REPLACE collapses rows that shared a news id under version 2. If two
                // copied rows have the same news_id, only the one copied last remains.
                db.execSQL("INSERT OR REPLACE INTO " + NewsContract.FavoritesContract.TABLE_NAME + " SELECT " + t2Columns + " FROM t1_backup");
                db.execSQL("DROP TABLE t1_backup");
                // Without this mark, endTransaction rolls back, so a failure at any step leaves
                // the version 2 table as it was.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }


}
