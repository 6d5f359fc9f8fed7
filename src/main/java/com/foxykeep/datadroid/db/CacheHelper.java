/*
 * Stores and retrieves cached response text per url through the DatabaseProvider content URI
 * rather than opening the database directly. putCache writes the body with a timestamp from
 * DrawableStateIds.now(). getCache returns it in a Bundle under "json", the same key
 * BaseWorker.start uses for raw bodies, together with "timestamp".
 */
package com.foxykeep.datadroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.shared.core.network.DrawableStateIds;

public class CacheHelper {
    
    public static void putCache(Context context, String url, String returnString) {
        // An empty or null url is never cached, since url is the table's primary key.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("result", returnString);
        values.put("url", url);
        values.put("timestamp", DrawableStateIds.now());

        final Cursor c = context.getContentResolver().query(getContentUri(context, "DATADROID_CACHE"),
                CacheDatabaseHelper.PROJECTION, "url = ?", new String[] { url }, null);
        // An existing row is updated; otherwise a new one is inserted. A null cursor, which the
        // provider returns after a failed query, counts as no row.
        if (c == null || c.getCount() == 0) {
            context.getContentResolver().insert(getContentUri(context, "DATADROID_CACHE"), values);
        } else {
            context.getContentResolver().update(getContentUri(context, "DATADROID_CACHE"), values,
                    "url = ?", new String[] { url });
        }
        if (c != null)
            c.close();
    }

    public static Bundle getCache(Context context, String url) {
        // String.valueOf turns a null url into the text "null" instead of passing null as the
        // selection argument.
        final Cursor c = context.getContentResolver().query(getContentUri(context, "DATADROID_CACHE"),
                CacheDatabaseHelper.PROJECTION, "url = ?", new String[] { String.valueOf(url) }, null);
        String returnString = null;
        if (c != null) {
            // Returns null when no row matches; the cursor is closed on both paths.
            if (c.getCount() != 0) {
                c.moveToFirst();
                returnString = c.getString(c.getColumnIndex("result"));
                final Bundle bundle = new Bundle();
                bundle.putString("json", returnString);
                bundle.putLong("timestamp", c.getLong(c.getColumnIndex("timestamp")));
                c.close();
                return bundle;
            } else {
                c.close();
                return null;
            }
        } else {
            return null;
        }
    }

    public static Uri getContentUri(Context context, String tableName) {
        return Uri.parse("content://" + DatabaseProvider.getAuthority(context) + "/" + tableName);
    }
}
