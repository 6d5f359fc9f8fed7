/*
 * Loads one page of the news feed for a category through NewsFeedManager and tags the result with
 * its paging and display values as a NewsFeedPage. The page is delivered on the main thread to the
 * observer from createCallback. The disposable from the previous load is disposed before the new
 * one is stored, so an earlier page cannot reach the observer once a newer request has started.
 */
package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.ui.newsfeed.NewsFeedManager;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public final class NewsFeedPresenter extends app.resource.ResourceViewModel<NewsFeedPresenter.NewsFeedPage> {

    public final void loadNewsFeed(Context context, String type, int page, int pageSize, boolean isInit, boolean shouldScrollToTop) {
        Disposable disposable = getDisposable();
        if (disposable != null) disposable.dispose();

        // An empty type falls back to the id of the category that the init config resolves for the
        // general_home_filter_id key. A null id from that lookup is then replaced by an empty
        // string in the fetch.
        final String newsTypeId = type.length() == 0 ? ServiceLocator.instance.getInitConfig().getCategoryById(context, "general_home_filter_id").getId() : type;
        final Single<List<NewsFeed>> singleRequest = NewsFeedManager
                .INSTANCE.fetchNewsFeeds(context, newsTypeId != null ? newsTypeId : "", pageSize, page, 0L);

        Disposable previous = getDisposable();
        if (previous != null) {
            previous.dispose();
        }

        // isInit becomes the page's refresh flag.
        final Single<NewsFeedPage> disposableSingle = singleRequest
                .map(new NewsFeedPageMapper<>(page, pageSize, isInit, shouldScrollToTop))
                ;

        final Single<NewsFeedPage> observable = RxExtKt.observeObservableOnMainThread(disposableSingle);
        DisposableSingleObserver<NewsFeedPage> callback = createCallback();
        observable.subscribeWith(callback);
        setDisposable((Disposable) callback);
    }

    /**
     * Immutable result of one feed load, carrying the fetched items together with the request's
     * page, page size, refresh and scroll-to-top values.
     */
    public static final class NewsFeedPage {

        public NewsFeedPage(List<NewsFeed> items, int page, int pageSize, boolean refresh, boolean shouldScrollToTop) {
            this.items = items;
            this.page = page;
            this.pageSize = pageSize;
            this.refresh = refresh;
            this.scrollToTop = shouldScrollToTop;
        }

        public final int getPageSize() {
            return this.pageSize;
        }

        public final boolean isRefresh() {
            return this.refresh;
        }

        private final List<NewsFeed> items;
        public final List<NewsFeed> getItems() {
            return this.items;
        }

        private final int page;
        public final int getPage() {
            return this.page;
        }

        private final int pageSize;
        private final boolean refresh;
        private final boolean scrollToTop;

        public final boolean isScrollToTop() {
            return this.scrollToTop;
        }

    }
}
