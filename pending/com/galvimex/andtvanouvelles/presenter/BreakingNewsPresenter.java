package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.network.TvaApi;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import d.b.j;

public final class BreakingNewsPresenter extends c.c.b.a_2<NewsFeed> {

    /**
     * The mapper turns each NewsDetailsResponse into its getResult() NewsFeed before the call to
     * observeObservableOnMainThread.
     */
    public final void loadBreakingNews() {
        d.b.n.b_2 disposable = c();
        if (disposable != null) disposable.e();
        j request = TvaApi.Companion.getCommonApi()
                .getBreakingNews()
                .k(NewsDetailsMapper.instance);

        j observable = RxExtKt.observeObservableOnMainThread(request);
        d.b.r.a_2<NewsFeed> callback = b();
        observable.r(callback);
        f((d.b.n.b_2) callback);
    }
}
