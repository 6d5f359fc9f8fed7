/*
 * Rx map function that wraps a fetched list of NewsFeed items into a
 * NewsFeedPresenter.NewsFeedPage. It attaches the page number, page size, refresh flag and
 * scroll-to-top flag captured at construction.
 */
package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

import java.util.List;

final class NewsFeedPageMapper<T, R> implements io.reactivex.functions.Function {
    final int page;

    final int pageSize;

    /**
     * Filled from loadNewsFeed's isInit argument.
     */
    final boolean refresh;

    final boolean scrollToTop;

    public final NewsFeedPresenter.NewsFeedPage apply(List<NewsFeed> it) {
        return new NewsFeedPresenter.NewsFeedPage(it, this.page, this.pageSize, this.refresh, this.scrollToTop);
    }

    @Override
    public Object apply(Object o) {
        return apply((List<NewsFeed>) o);
    }

    NewsFeedPageMapper(int page, int pageSize, boolean refresh, boolean scrollToTop) {
        this.page = page;
        this.pageSize = pageSize;
        this.refresh = refresh;
        this.scrollToTop = scrollToTop;
    }
}
