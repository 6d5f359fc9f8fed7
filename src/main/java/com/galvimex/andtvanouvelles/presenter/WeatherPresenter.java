package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.ui.newsfeed.WeatherLoader;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public final class WeatherPresenter extends app.resource.ResourceViewModel<Weather> {

    /**
     * Called by the home screen when it is created: loads the weather of the selected town.
     */
    public final void init(Context context) {
        loadWeather(context);
    }

    public final void loadWeather(Context context) {
        Disposable disposable = getDisposable();
        if (disposable != null) disposable.dispose();
        // Whatever loadWeather returns goes to the callback without any mapping step.
        final Single observable = RxExtKt.observeObservableOnMainThread(WeatherLoader.instance.loadWeather(context));
        final DisposableSingleObserver<Weather> callback = createCallback();
        observable.subscribeWith(callback);
        setDisposable((Disposable) callback);
    }
}
