/*
 * Reads and writes cached response bodies through a content provider, keyed by the request URL
 * string in the reques_url column next to content and last_modified values. Both methods swallow
 * every exception, so a failure shows up to callers as a null entry or a write that silently does
 * not happen.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.cache.model.CacheEntry;

import com.galvimex.signretrofit.cache.db.CacheContract;

public class CacheStore {

    /**
     * Returns null when url is null, no row matches, or the query throws; otherwise builds the
     * entry from the first matching row only.
     */
    public static CacheEntry readCache(Context context, String url) {
        CacheEntry entry = null;
        try {
            if (url != null) {
                Cursor cursor = context.getContentResolver().query(CacheContract.CacheData.contentUri, null, "reques_url = ?", new String[]{url}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String cacheData = CursorUtils.getColumnString(cursor, "content");
                        String lastModified = CursorUtils.getColumnString(cursor, "last_modified");
                        entry = new CacheEntry(url, cacheData, lastModified);
                    }
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
        return entry;
    }

    public static void writeCache(Context context, CacheEntry entry) {
        try {
            // Null entries and entries failing isValid are skipped; every other entry is passed to
            // a fresh insert call.
            if (entry!=null && entry.isValid()) {
                ContentValues cv = new ContentValues();
                cv.put("reques_url", entry.getUrl());
                cv.put("content", entry.getContent());
                cv.put("last_modified", entry.getLastModified());
                context.getContentResolver().insert(CacheContract.CacheData.contentUri, cv);
            }
        } catch (Exception ignored) {
        }
    }
}
