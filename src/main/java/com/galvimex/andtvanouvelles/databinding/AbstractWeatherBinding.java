/*
 * Base binding for the weather layout; it declares no view fields and holds only the weather
 * variable, which the subclass setter stores and executeBindings passes to the widget.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;

public abstract class AbstractWeatherBinding extends ViewDataBinding {

    protected Weather mWeather;

    protected AbstractWeatherBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
