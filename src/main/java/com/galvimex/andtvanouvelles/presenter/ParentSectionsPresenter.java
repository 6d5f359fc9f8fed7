/*
 * Fetches the parent sections through the common API and delivers the raw list, without any
 * mapping, on the main thread to the observer from createCallback.
 */
package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public final class ParentSectionsPresenter extends app.resource.ResourceViewModel<List<? extends Node>> {

    public final void loadParentSections() {
        Disposable disposable = getDisposable();
        // Disposing the stored subscription first keeps an earlier, slower response from reaching
        // the observer after this load starts.
        if (disposable != null) disposable.dispose();
        final Single observableSections = ServiceLocator.instance.getCommonApi()
                .getParentSections();

        final Single observable = RxExtKt.observeObservableOnMainThread(observableSections);
        final DisposableSingleObserver callback = createCallback();
        observable.subscribeWith(callback);
        setDisposable((Disposable) callback);
    }
}
