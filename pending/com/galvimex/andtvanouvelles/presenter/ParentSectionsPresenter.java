package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.network.TvaApi;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import d.b.j;

import java.util.List;

public final class ParentSectionsPresenter extends c.c.b.a_2<List<? extends Node>> {

    /**
     * There is no mapper step here. The response from getParentSections reaches the callback as
     * emitted.
     */
    public final void loadParentSections() {
        d.b.n.b_2 disposable = c();
        if (disposable != null) disposable.e();
        final j observableSections = TvaApi.Companion.getCommonApi()
                .getParentSections();

        final j observable = RxExtKt.observeObservableOnMainThread(observableSections);
        final d.b.r.a_2 callback = b();
        observable.r(callback);
        f((d.b.n.b_2) callback);
    }
}
