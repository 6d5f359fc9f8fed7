/*
 * Loads the breaking-news feed through the common API, unwraps the response into a NewsFeed with
 * the shared NewsDetailsMapper, and delivers it on the Android main thread to the observer built
 * by createCallback. Each call to loadBreakingNews first disposes the subscription stored by the
 * previous call before storing its own.
 */
package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public final class BreakingNewsPresenter extends app.resource.ResourceViewModel<NewsFeed> {

    public final void loadBreakingNews() {
        Disposable disposable = getDisposable();
        if (disposable != null) disposable.dispose();
        Single request = ServiceLocator.instance.getCommonApi()
                .getBreakingNews()
                .map(NewsDetailsMapper.instance);

        Single observable = RxExtKt.observeObservableOnMainThread(request);
        DisposableSingleObserver<NewsFeed> callback = createCallback();
        observable.subscribeWith(callback);
        setDisposable((Disposable) callback);
    }
}
