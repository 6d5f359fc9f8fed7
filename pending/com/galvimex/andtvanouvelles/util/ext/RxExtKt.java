package com.galvimex.andtvanouvelles.util.ext;

import d.b.f_2;
import d.b.j;

public final class RxExtKt {

    /**
     * Callers must keep using the returned value, not the argument they passed in.
     */
    public static final <T> f_2<T> observeFlowableOnMainThread(f_2<T> flowable) {
        final f_2<T> throttled_disposable = flowable.s(d.b.m.b.a_2.a());
        return throttled_disposable;
    }

    public static final <T> j<T> observeObservableOnMainThread(j<T> observable) {
        final j<T> throttled_disposable = observable.l(d.b.m.b.a_2.a());
        return throttled_disposable;
    }
}
