/*
 * Binds the weather layout: setWeather or setVariable id 3 stores the weather, sets bit 1 and
 * requests a rebind, and executeBindings hands the stored value to the weather widget. Bit 2
 * belongs to invalidateAll; both bits live in mDirtyFlags under this object's lock.
 */
package com.galvimex.andtvanouvelles.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.ui.views.WeatherFeedWidgetView;

public class WeatherBindingImpl extends AbstractWeatherBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final WeatherFeedWidgetView weatherWidget;

    // each bit in the long indicates change for a field
    private long mDirtyFlags = -1L;

    public WeatherBindingImpl(DataBindingComponent bindingComponent, View root) {

        // One slot: the weather widget, which is the only mapped view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));

    }

    private WeatherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
        );

        this.weatherWidget = (WeatherFeedWidgetView) bindings[0];
        this.weatherWidget.setTag(null);

        setRootTag(root);
        // Sets bit 2 so the first pass calls setWeatherFeed even before any weather is set,
        // passing null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0){
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;

        // Any other id is ignored and reported as false.
        if (3 == variableId) {
            setWeather((Weather) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setWeather(Weather weather) {

        this.mWeather = weather;
        synchronized(this) {

            // OR keeps an invalidateAll bit pending, so both reasons survive until the next pass.
            mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset together, so a setter during the pass marks work for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Weather weather = this.mWeather;

        // 0x3 is bits 1 and 2: after setWeather flags are 1, after invalidateAll 2, and either
        // nonzero result updates the widget.
        if ((dirtyFlags & 0x3L) != 0) {

                this.weatherWidget.setWeatherFeed(weather);
        }
    }
}
