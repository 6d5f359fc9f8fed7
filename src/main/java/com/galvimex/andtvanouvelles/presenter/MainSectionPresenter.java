/*
 * Fetches the main sections through the common API and passes the list through MainSectionsMapper,
 * so a non-empty result is saved to preferences on the way. The list is then delivered on the main
 * thread to the observer from createCallback.
 */
package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public final class MainSectionPresenter extends app.resource.ResourceViewModel<List<? extends Node>> {

    public final void loadMainSections(Context context) {
        Disposable disposable = getDisposable();
        // Disposes the subscription kept from the previous call before a new one replaces it.
        if (disposable != null) disposable.dispose();
        Single request = ServiceLocator.instance.getCommonApi()
                .getMainSections()
                .map(new MainSectionsMapper<>(context));
        Single observable = RxExtKt.observeObservableOnMainThread(request);
        DisposableSingleObserver callback = createCallback();
        observable.subscribeWith(callback);
        setDisposable((Disposable) callback);
    }
}
