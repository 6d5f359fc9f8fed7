package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.network.TvaApi;
import com.galvimex.andtvanouvelles.ui.newsfeed.NewsFeedManager;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import d.b.j;

import java.util.List;

public final class NewsFeedPresenter extends c.c.b.a_2<NewsFeedPresenter.NewsFeedPage> {

    /**
     * isInit travels on as NewsFeedPage.refresh, and page, pageSize and shouldScrollToTop are
     * copied unchanged onto the result.
     */
    public final void loadNewsFeed(Context context, String type, int page, int pageSize, boolean isInit, boolean shouldScrollToTop) {
        d.b.n.b_2 disposable = c();
        if (disposable != null) disposable.e();

        // An empty type falls back to the init config's "general_home_filter_id" category. A null
        // id then becomes an empty string. A null type throws here.
        final String newsTypeId = type.length() == 0 ? TvaApi.Companion.getInitConfig().getCategoryById(context, "general_home_filter_id").getId() : type;
        final j<List<NewsFeed>> singleRequest = NewsFeedManager
                .INSTANCE.fetchNewsFeeds(context, newsTypeId != null ? newsTypeId : "", pageSize, page, 0L);

        d.b.n.b_2 previous = c();
        if (previous != null) {
            previous.e();
        }

        final j<NewsFeedPage> disposableSingle = singleRequest
                .k(new NewsFeedPageMapper<>(page, pageSize, isInit, shouldScrollToTop))
                ;

        final j<NewsFeedPage> observable = RxExtKt.observeObservableOnMainThread(disposableSingle);
        d.b.r.a_2<NewsFeedPage> callback = b();
        observable.r(callback);
        f((d.b.n.b_2) callback);
    }

    /**
     * Holds one fetched page together with the request values it came from, so consumers can tell
     * a refresh from an appended page.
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
