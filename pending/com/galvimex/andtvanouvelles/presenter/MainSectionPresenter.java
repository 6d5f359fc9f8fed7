package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.network.TvaApi;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import d.b.j;

import java.util.List;

public final class MainSectionPresenter extends c.c.b.a_2<List<? extends Node>> {

    /**
     * Sections go through MainSectionsMapper, so a non-empty list is saved to AppPreferences
     * before reaching the callback.
     */
    public final void loadMainSections(Context context) {
        d.b.n.b_2 disposable = c();
        if (disposable != null) disposable.e();
        j request = TvaApi.Companion.getCommonApi()
                .getMainSections()
                .k(new MainSectionsMapper<>(context));
        j observable = RxExtKt.observeObservableOnMainThread(request);
        d.b.r.a_2 callback = b();
        observable.r(callback);
        f((d.b.n.b_2) callback);
    }
}
