/*
 * Opens the cache database file and creates the cache table the first time the database is
 * created.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_FILE_NAME = "netco_cache.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty.
     */
    private static final int DB_VERSION = 1;

    public CacheDbHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS means the statement succeeds even if the table is already present.
        db.execSQL(CacheContract.CacheData.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
