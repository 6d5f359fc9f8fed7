/*
 * Checks that FavoritesIntentService adds a favorite to the provider's favorites table and then
 * removes it by id. addToFavorites and removeFromFavorites only start the service, so
 * runStartedService takes each recorded intent in turn and runs it before the provider is queried.
 */
package com.galvimex.andtvanouvelles.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.provider.NewsContract.FavoritesContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service on the intent the app sent; onHandleIntent is called here, not on its worker thread. */
    private void runStartedService() {
        // getNextStartedService removes the intent it returns, so each call handles the next one
        // sent.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FavoritesIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private int count() {
        // try-with-resources closes the cursor once the count is taken.
        try (Cursor cursor = app.getContentResolver().query(FavoritesContract.FAVORITES_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void addThenRemoveAFavorite() {
        NewsFeed feed = ServiceLocator.instance.getGson().fromJson("{\"id\":\"s1\",\"headline\":\"Titre\"}", NewsFeed.class);

        FavoritesIntentService.addToFavorites(app, feed);
        runStartedService();
        try (Cursor cursor = app.getContentResolver().query(FavoritesContract.FAVORITES_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("s1", cursor.getString(cursor.getColumnIndexOrThrow(FavoritesContract.COLUMN_ID)));
            // The data column holds the serialised feed, so the headline appears in it.
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow(FavoritesContract.COLUMN_DATA)).contains("Titre"));
        }

        FavoritesIntentService.removeFromFavorites(app, "s1");
        runStartedService();
        // Removing by id leaves no favorites.
        assertEquals(0, count());
    }
}
