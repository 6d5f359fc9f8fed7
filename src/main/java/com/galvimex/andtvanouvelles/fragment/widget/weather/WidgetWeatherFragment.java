/*
 * Loads weather for an optional location through DataService with auto-refresh, and binds the
 * result into the widget: temperature, icon, wind, precipitation, first alert and a five-column
 * grid of days. makeRequest registers the refresh and starts the load; onRequestFinishedSuccess
 * stores the Weather in mWeather and calls refreshUI only while the fragment is attached. The
 * holder type, day adapter and refreshUI are overridable, which WidgetWeatherDetailFragment uses
 * to reuse this flow. A details click hands the current mWeather to the parent
 * PagerWidgetFragment.
 */
package com.galvimex.andtvanouvelles.fragment.widget.weather;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLocationWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Widget fragment for weather
 */
public class WidgetWeatherFragment extends BaseLocationWidgetFragment {

    /**
     * Views used by both this layout and the detail subclass; a lookup whose id is absent from the
     * inflated layout leaves that field null.
     */
    protected static class WeatherViewHolder extends LocationViewHolder {
        public TextView mainTitle;
        public TextView mainAlert;
        public TextView mainInfo;
        public TextView mainPrecipitation;
        public RecyclerView recyclerView;
        public ImageView mainIcon;

        public WeatherViewHolder(View v) {
            super(v);
            mainTitle = (TextView) v.findViewById(R.id.widget_main_title);
            mainAlert = (TextView) v.findViewById(R.id.widget_main_alert);
            mainInfo = (TextView) v.findViewById(R.id.widget_main_information);
            mainPrecipitation = (TextView) v.findViewById(R.id.widget_main_precipitations);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            mainIcon = (ImageView) v.findViewById(R.id.widget_main_icon);
        }
    }

    /**
     * One day cell in the grid: label, icon and temperature.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {

        public TextView dayName;
        public ImageView dayIcon;
        public TextView dayTemp;

        public DayViewHolder(View v) {
            super(v);
            dayName = (TextView) v.findViewById(R.id.weather_day);
            dayIcon = (ImageView) v.findViewById(R.id.weather_icon);
            dayTemp = (TextView) v.findViewById(R.id.weather_day_temp);
        }
    }

    /**
     * Assigned in initHolder; subclasses that override initHolder leave it unset and expose their
     * own holder through getWidgetViewHolder().
     */
    protected WeatherViewHolder mWeatherViewHolder;
    private DayAdapter mWeatherAdapter;
    /**
     * Last weather received, or read from arguments in the detail subclass; null until then, and
     * passed as is to the details page.
     */
    protected Weather mWeather;

    public static WidgetWeatherFragment newInstance() {
        return new WidgetWeatherFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_weather;
    }

    @Override
    protected BaseWidgetFragment.WidgetViewHolder getWidgetViewHolder(final View v) {
        return new WeatherViewHolder(v);
    }

    @Override
    public WeatherViewHolder getWidgetViewHolder() {
        return mWeatherViewHolder;
    }

    @Override
    protected void initHolder(final View v) {
        mWeatherViewHolder = (WeatherViewHolder) getWidgetViewHolder(v);
    }

    @Override
    public void makeRequest() {
        // Without a location, the bundle carries a null "location" entry.
        makeRequest(null);
    }

    @Override
    public void makeRequest(Location location) {
        final Bundle args = new Bundle();
        args.putParcelable("location", location);
        // Auto-refresh is registered with the same arguments before the first load starts, and
        // onStartLoadingData is signaled after loadRequest is called.
        addAutoRefresh(args, getUpdateInterval(), DataService.WorkerType.GET_WEATHER);
        loadRequest(DataService.WorkerType.GET_WEATHER, args);
        onStartLoadingData();
    }

    @Override
    public void onDetailsClick() {
        super.onDetailsClick();
        // Only a PagerWidgetFragment parent can open the details page; mWeather may still be null
        // if no result has arrived.
        if (getParentFragment() instanceof PagerWidgetFragment) {
            ((PagerWidgetFragment) getParentFragment()).openDetailsPage(WidgetWeatherDetailFragment.newInstance(mWeather));
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType serviceType, final Bundle resultData) {
        super.onRequestFinishedSuccess(serviceType, resultData);
        switch (serviceType) {
            case GET_WEATHER:
                // The result is kept even when the fragment is detached, so a later details click
                // still has it; the UI is touched only while attached to an activity.
                mWeather = resultData.getParcelable("result");
                if (getActivity() != null && isAdded()) {
                    refreshUI(mWeather);
                }
                break;
            default:
                break;
        }
        Log.d("BaseLocationWidget", "weather = " + mWeather);
    }

    @Override
    protected String getNoDataTitle() {
        return getString(R.string.widget_info_not_available);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWeatherAdapter = getWeatherAdapter();
        // Days are laid out five per row; the adapter comes from getWeatherAdapter so subclasses
        // can supply their own.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        getWidgetViewHolder().recyclerView.setLayoutManager(layoutManager);
        getWidgetViewHolder().recyclerView.setAdapter(mWeatherAdapter);
    }

    protected DayAdapter getWeatherAdapter() {
        return new DayAdapter();
    }

    protected void refreshUI(final Weather weather) {
        // Reports the loaded state first, false for null weather, in which case nothing else is
        // bound.
        onLoadedData(weather != null);
        if (weather != null) {
            onLoadedData(true);
            getWidgetViewHolder().title.setText(weather.getTown());
            getWidgetViewHolder().subTitle.setText(weather.getTempDate());
            // Guarded because the precipitation view may be missing from a layout; a precipitation
            // of 40 shows as the label followed by "40%", the %% printing a literal percent sign.
            if (getWidgetViewHolder().mainPrecipitation != null) {
                getWidgetViewHolder().mainPrecipitation.setText(String.format(Locale.CANADA, "%s %s%%",
                        getString(R.string.widget_weather_info_precipitation), weather.getPrecipitation()));
            }
            getWidgetViewHolder().mainIcon.setImageResource(Weather.DayWeather.getIconResource(weather.getIcon()));
            // Only the first alert's code is shown, and only when alerts exist; the visibility
            // line hides the view otherwise.
            if (!weather.hasNoAlerts()) {
                getWidgetViewHolder().mainAlert.setText(weather.getAlerts().get(0).code);
            }
            getWidgetViewHolder().mainAlert.setVisibility(weather.hasNoAlerts() ? View.GONE : View.VISIBLE);

            // Joins the wind label, the speed and the unit with single spaces, for example a speed
            // of 25 gives "<label> 25 <unit>".
            getWidgetViewHolder().mainInfo.setText(String.format(Locale.CANADA, "%s %s %s", getContext()
                    .getString(R.string.widget_weather_info_wind_force), weather.getWindSpeed(), getContext()
                    .getString(R.string.widget_weather_info_kmph)));
            getWidgetViewHolder().mainTitle.setText(Weather.formatTemperature(getContext(), weather.getTemp()));
            mWeatherAdapter.setDays(weather.getDays());
        }
    }

    public static class DayAdapter extends RecyclerView.Adapter<WidgetWeatherFragment.DayViewHolder> {

        /**
         * Package-private; null until setDays, which keeps the caller's list rather than copying
         * it.
         */
        ArrayList<Weather.DayWeather> days;

        @Override
        public void onBindViewHolder(WidgetWeatherFragment.DayViewHolder holder, final int position) {
            // Uses the holder's adapter position rather than the position argument.
            final Weather.DayWeather bo = days.get(holder.getAdapterPosition());
            holder.dayIcon.setImageResource(Weather.DayWeather.getIconResource(bo.icon));
            holder.dayName.setText(bo.label);
            holder.dayTemp.setText(Weather.formatTemperature(holder.itemView.getContext(), bo.temp));
        }

        @Override
        public WidgetWeatherFragment.DayViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.widget_weather_item, parent, false);
            return new WidgetWeatherFragment.DayViewHolder(v);
        }

        public void setDays(final ArrayList<Weather.DayWeather> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return days != null ? days.size() : 0;
        }

    }

}
