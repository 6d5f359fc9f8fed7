/*
 * Reads the named column of the cursor's current row as a string.
 */
package app.cache;

import android.database.Cursor;

public class CursorUtils {
    public static String getColumnString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }
}
