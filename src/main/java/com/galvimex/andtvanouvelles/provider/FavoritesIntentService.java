/*
 * Applies favorite-news changes through the favorites content provider on the IntentService worker
 * thread. The static helpers build an intent with one action and one extra, then start the
 * service. onHandleIntent either inserts the feed, serialized to JSON with the shared Gson and
 * keyed by its id, or deletes the favorite whose news id is appended to the favorites URI. In both
 * cases it then notifies observers of the favorites URI so open cursors can reload.
 */
package com.galvimex.andtvanouvelles.provider;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

public class FavoritesIntentService extends IntentService {

    private static final String ADD_TO_FAVORITES = "com.galvimex.andtvanouvelles.ADD_TO_FAVORITES";
    private static final String REMOVE_FROM_FAVORITES = "com.galvimex.andtvanouvelles.REMOVE_FROM_FAVORITES";
    private static final String EXTRA_NEWS_FEED = "extra_news";
    private static final String EXTRA_NEWS_FEED_ID = "extra_news_id";

    public FavoritesIntentService() {
        super(FavoritesIntentService.class.getSimpleName());
    }

    /**
     * The NewsFeed travels as a Serializable extra and is read back with getSerializableExtra in
     * onHandleIntent.
     */
    public static void addToFavorites(Context context, NewsFeed feed) {
        context.startService(new Intent(context, FavoritesIntentService.class)
                .setAction(ADD_TO_FAVORITES)
                .putExtra(EXTRA_NEWS_FEED, feed));
    }

    public static void removeFromFavorites(Context context, String newsId) {
        context.startService(new Intent(context, FavoritesIntentService.class)
                .setAction(REMOVE_FROM_FAVORITES)
                .putExtra(EXTRA_NEWS_FEED_ID, newsId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String id;
        String data;
        Uri uri;
        switch (intent.getAction()) {
            case ADD_TO_FAVORITES:
                NewsFeed feed = (NewsFeed) intent.getSerializableExtra(EXTRA_NEWS_FEED);
                data = ServiceLocator.instance.getGson().toJson(feed);
                id = feed.getId();
                ContentValues values = new ContentValues();
                values.put(NewsContract.FavoritesContract.COLUMN_ID, id);
                values.put(NewsContract.FavoritesContract.COLUMN_DATA, data);
                // The provider inserts with replace-on-conflict, so adding an id that is already a
                // favorite overwrites its stored JSON instead of adding a second row.
                getContentResolver().insert(NewsContract.FavoritesContract.FAVORITES_URI, values);
                break;
            case REMOVE_FROM_FAVORITES:
                id = intent.getStringExtra(EXTRA_NEWS_FEED_ID);
                uri = Uri.withAppendedPath(NewsContract.FavoritesContract.FAVORITES_URI, id);
                getContentResolver().delete(uri, null, null);
                break;
        }
        // Runs after the switch for every intent, including actions that match neither case.
        getContentResolver().notifyChange(NewsContract.FavoritesContract.FAVORITES_URI, null);
    }
}
