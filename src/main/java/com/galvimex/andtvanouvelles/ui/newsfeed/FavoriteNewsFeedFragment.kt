/*
 * Shows the stories saved as favourites, read from the favourites content provider on each start
 * and each refresh. loadFavorites queries off the main thread, turns each row's JSON into a
 * NewsFeed with the shared Gson, and replaces the adapter's items on the main thread. The single
 * disposable lets a new load or onStop cancel the one in flight.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.provider.FavoritesIntentService
import com.galvimex.andtvanouvelles.provider.NewsContract.FavoritesContract
import com.galvimex.andtvanouvelles.ui.newsfeed.base.BaseFeedsFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The favourites screen's list: the stories saved in the favourites provider, read again on every
 * start. Each row's favourite button removes its story.
 */
class FavoriteNewsFeedFragment : BaseFeedsFragment() {

    private var disposable: Disposable? = null

    override fun getTagScreenName() = "Favorites"

    override fun isVisibleFavoriteButton() = true

    /**
     * A story counts as a favourite when a row with its id is in the adapter.
     */
    override fun isFavoriteFeed(newsId: String) = adapter.items.any { (it.data as? NewsFeed)?.id == newsId }

    override fun onFavoriteButtonClick(feed: NewsFeed) {
        FavoritesIntentService.removeFromFavorites(context, feed.id)
        // Removes the row at once rather than waiting for the next load; a story with no shown row
        // skips this step.
        adapter.items.find { (it.data as? NewsFeed)?.id == feed.id }?.let { adapter.removeItem(it) }
        showCorrespondingLoaderStatus(true)
    }

    override fun onStart() {
        super.onStart()
        loadFavorites()
    }

    override fun onStop() {
        super.onStop()
        // Disposing here keeps a load that ends after the stop from touching the adapter.
        disposable?.dispose()
    }

    override fun onRefreshRequested() {
        super.onRefreshRequested()
        loadFavorites()
    }

    override fun adsStart(feed: NewsFeed) {}

    override fun adsComplete(feed: NewsFeed) {}

    private fun loadFavorites() {
        val resolver = requireContext().contentResolver
        disposable?.dispose()
        disposable = Single.fromCallable {
            // A null cursor fails the !! check, and the error branch only updates the loader
            // status; use closes the cursor once the rows are read.
            resolver.query(FavoritesContract.FAVORITES_URI, arrayOf(FavoritesContract.COLUMN_DATA), null, null, null)!!
                .use { cursor ->
                    generateSequence {
                        // The sequence ends at the first null, when moveToNext finds no more rows;
                        // column 0 is COLUMN_DATA, the only column requested.
                        if (cursor.moveToNext()) ServiceLocator.instance.gson.fromJson(cursor.getString(0), NewsFeed::class.java) else null
                    }.toList()
                }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ feeds ->
                adapter.setItems(NewsFeedManager.wrapNewsFeeds(feeds))
                showCorrespondingLoaderStatus(true)
            }, { showCorrespondingLoaderStatus(true) })
    }
}
