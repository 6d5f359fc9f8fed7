/*
 * Loads weather through WeatherLoader and delivers it on the main thread to the observer from
 * createCallback. The subscription kept from the previous call is disposed first.
 */
package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.ui.newsfeed.WeatherLoader;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public final class WeatherPresenter extends app.resource.ResourceViewModel<Weather> {

    public final void loadWeather(Context context) {
        Disposable disposable = getDisposable();
        if (disposable != null) disposable.dispose();
        final Single observable = RxExtKt.observeObservableOnMainThread(WeatherLoader.instance.loadWeather(context));
        final DisposableSingleObserver<Weather> callback = createCallback();
        observable.subscribeWith(callback);
        // Stored so the next loadWeather call can dispose this subscription.
        setDisposable((Disposable) callback);
    }
}
