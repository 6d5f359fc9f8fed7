package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.ui.newsfeed.WeatherLoader;
import com.galvimex.andtvanouvelles.util.ext.RxExtKt;

import d.b.j;

public final class WeatherPresenter extends c.c.b.a_2<Weather> {

    public final void loadWeather(Context context) {
        d.b.n.b_2 disposable = c();
        if (disposable != null) disposable.e();
        // Whatever loadWeather returns goes to the callback without any mapping step.
        final j observable = RxExtKt.observeObservableOnMainThread(WeatherLoader.instance.loadWeather(context));
        final d.b.r.a_2<Weather> callback = b();
        observable.r(callback);
        f((d.b.n.b_2) callback);
    }
}
