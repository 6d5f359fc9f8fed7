/*
 * Checks the favorites table through the ContentResolver: inserting the same news id twice keeps
 * one row with the later data, and appending an id to the favorites URI narrows the query to that
 * row.
 */
package com.galvimex.andtvanouvelles.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvimex.andtvanouvelles.provider.NewsContract.FavoritesContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvaProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insert(String newsId, String data) {
        ContentValues values = new ContentValues();
        values.put(FavoritesContract.COLUMN_ID, newsId);
        values.put(FavoritesContract.COLUMN_DATA, data);
        resolver.insert(FavoritesContract.FAVORITES_URI, values);
    }

    private List<String> rows(Uri uri) {
        List<String> rows = new ArrayList<>();
        // Rows come sorted by news id and are read as id=data, so lists compare in a fixed order.
        try (Cursor cursor = resolver.query(uri, null, null, null, FavoritesContract.COLUMN_ID)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndexOrThrow(FavoritesContract.COLUMN_ID)) + "="
                        + cursor.getString(cursor.getColumnIndexOrThrow(FavoritesContract.COLUMN_DATA)));
            }
        }
        return rows;
    }

    @Test
    public void favoritesAreListedOncePerNewsIdAndById() {
        insert("11", "{\"title\":\"a\"}");
        insert("22", "{\"title\":\"b\"}");
        // The second insert for 11 replaces the first rather than adding a row.
        insert("11", "{\"title\":\"a2\"}");

        assertEquals(List.of("11={\"title\":\"a2\"}", "22={\"title\":\"b\"}"), rows(FavoritesContract.FAVORITES_URI));
        // 22 appended as a path segment selects only that favorite.
        assertEquals(List.of("22={\"title\":\"b\"}"), rows(Uri.withAppendedPath(FavoritesContract.FAVORITES_URI, "22")));
    }
}
