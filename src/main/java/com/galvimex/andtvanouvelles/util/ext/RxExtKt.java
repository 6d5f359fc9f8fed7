/*
 * Moves the downstream callbacks of a Flowable or Single onto the Android main thread with
 * observeOn. Upstream work keeps whatever scheduler it already had, so the presenters' subscribers
 * receive results on the UI thread.
 */
package com.galvimex.andtvanouvelles.util.ext;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxExtKt {

    public static final <T> Flowable<T> observeFlowableOnMainThread(Flowable<T> flowable) {
        final Flowable<T> throttled_disposable = flowable.observeOn(AndroidSchedulers.mainThread());
        return throttled_disposable;
    }

    public static final <T> Single<T> observeObservableOnMainThread(Single<T> observable) {
        final Single<T> throttled_disposable = observable.observeOn(AndroidSchedulers.mainThread());
        return throttled_disposable;
    }
}
