/*
 * Creates and versions the SQLite file behind the response cache. It holds one table,
 * DATADROID_CACHE, keyed by url, so there is at most one row per url. DatabaseProvider opens it,
 * and CacheHelper reads it using PROJECTION.
 */
package com.foxykeep.datadroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

    public static final String[] PROJECTION = new String[] { "url", "result", "timestamp" };
    
    private static final int DATABASE_VERSION = 1;
    
    public CacheDatabaseHelper(Context context) {
        super(context, "datadroid_cache.db", null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DATADROID_CACHE(timestamp BIGINT, url VARCHAR(255) PRIMARY KEY, result TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // An upgrade discards every cached row; if the drop fails, the error is ignored and
            // onCreate still runs.
            db.execSQL("DROP TABLE IF EXISTS DATADROID_CACHE");
        } catch (Exception e) { }
        onCreate(db);
    }
}
