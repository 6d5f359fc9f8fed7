/*
 * Shows the expanded weather view for one Weather object passed in through arguments, reusing
 * WidgetWeatherFragment's binding and adding high and low temperatures, a second alert, detail
 * lines and a back button. newInstance stores the object under "result", and onViewCreated reads
 * it back and calls refreshUI, which first runs the parent's binding and then overwrites the
 * subtitle and main info. The holder and day adapter factories are overridden so the parent's
 * setup builds DetailViewHolder and DetailAdapter instead of its own types. The widget action
 * opens the city list when the host is HomeActivity.
 */
package com.galvimex.andtvanouvelles.fragment.widget.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.abstracts.WidgetHostActivity;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.Locale;

public class WidgetWeatherDetailFragment extends WidgetWeatherFragment {

    public static final String TAG = WidgetWeatherDetailFragment.class.getSimpleName();

    /**
     * Adds the detail-only views on top of the parent holder's lookups.
     */
    protected static class DetailViewHolder extends WidgetWeatherFragment.WeatherViewHolder {

        public TextView maxTemp;
        public TextView minTemp;
        public TextView mainAlertTwo;
        public View back;
        public RecyclerView rvParams;
        public ImageView maxTempIcon;
        public ImageView minTempIcon;

        public DetailViewHolder(View v) {
            super(v);
            maxTemp = (TextView) v.findViewById(R.id.widget_max_temp);
            minTemp = (TextView) v.findViewById(R.id.widget_min_temp);
            mainAlertTwo = (TextView) v.findViewById(R.id.widget_main_second_alert);
            back = v.findViewById(R.id.action_widget_back);
            rvParams = (RecyclerView) v.findViewById(R.id.recycler_view_weather_params);
            maxTempIcon = (ImageView) v.findViewById(R.id.widget_max_icon);
            minTempIcon = (ImageView) v.findViewById(R.id.widget_min_icon);
        }

    }

    public static class ParamViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ParamViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.weather_params_title);
        }

    }

    /**
     * Hides the superclass field of the same name; because initHolder and getWidgetViewHolder are
     * both overridden, the parent's shown code reaches this instance through
     * getWidgetViewHolder().
     */
    private WidgetWeatherDetailFragment.DetailViewHolder mWeatherViewHolder;

    /**
     * The Weather may be null, for example when the parent widget has not loaded yet; refreshUI
     * then skips all data binding but still wires the back button.
     */
    public static WidgetWeatherDetailFragment newInstance(final Weather bo) {
        final WidgetWeatherDetailFragment fragment = new WidgetWeatherDetailFragment();
        final Bundle args = new Bundle();
        args.putParcelable("result", bo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBaseContentLayoutId() {
        return R.layout.fragment_widget_base_details_container;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_details_weather;
    }

    @Override
    protected BaseWidgetFragment.WidgetViewHolder getWidgetViewHolder(final View v) {
        return new WidgetWeatherDetailFragment.DetailViewHolder(v);
    }

    /**
     * Narrows the return type so refreshUI can reach the detail views without casting.
     */
    @Override
    public WidgetWeatherDetailFragment.DetailViewHolder getWidgetViewHolder() {
        return mWeatherViewHolder;
    }

    @Override
    protected void initHolder(final View v) {
        mWeatherViewHolder = (WidgetWeatherDetailFragment.DetailViewHolder) getWidgetViewHolder(v);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read after the parent setup; without arguments nothing is bound here.
        if (getArguments() != null) {
            mWeather = getArguments().getParcelable("result");
            refreshUI(mWeather);
        }
    }

    /**
     * Called from the parent's onViewCreated, so the day grid uses DetailAdapter.
     */
    @Override
    protected WidgetWeatherFragment.DayAdapter getWeatherAdapter() {
        return new WidgetWeatherDetailFragment.DetailAdapter();
    }

    @Override
    public void onWidgetActionClick() {
        super.onWidgetActionClick();
        // Only a HomeActivity host gets the city list pushed into its widget container; other
        // hosts see just the parent's action handling.
        if (getActivity() instanceof HomeActivity) {
            ((WidgetHostActivity) getActivity()).addWidgetFragmentToContainer(WidgetWeatherCitiesFragment.newInstance());
        }
    }

    @Override
    protected String getActionName() {
        return getString(R.string.widget_weather_change_city);
    }

    @Override
    protected void refreshUI(final Weather weather) {
        // The parent binding runs first; the two setText calls below replace the subtitle and main
        // info it set.
        super.refreshUI(weather);
        if (weather != null) {
            getWidgetViewHolder().subTitle.setText(String.format(Locale.CANADA, "%s %s",
                    getString(R.string.widget_last_update_at), weather.getTempDateTime()));
            getWidgetViewHolder().mainInfo.setText(weather.getTempDate());

            getWidgetViewHolder().maxTemp.setText(Weather.formatTemperature(getContext(), weather.getTempHigh()));
            getWidgetViewHolder().minTemp.setText(Weather.formatTemperature(getContext(), weather.getTempLow()));

            // The second alert sits at index 1 and is read only when hasMultipleAlerts is true;
            // otherwise the view is hidden, so stale text from an earlier bind stays invisible.
            if (weather.hasMultipleAlerts()) {
                getWidgetViewHolder().mainAlertTwo.setText(weather.getAlerts().get(1).code);
            }

            getWidgetViewHolder().mainAlertTwo.setVisibility(weather.hasMultipleAlerts() ? View.VISIBLE : View.GONE);

            getWidgetViewHolder().mainIcon.setImageResource(Weather.DayWeather.getIconResource(weather.getIcon()));
            getWidgetViewHolder().maxTempIcon.setImageResource(Weather.DayWeather.getIconResource(weather.getIconHigh()));
            getWidgetViewHolder().minTempIcon.setImageResource(Weather.DayWeather.getIconResource(weather.getIconLow()));

            // A new adapter and layout manager are attached on every refresh, replacing the
            // previous detail lines.
            final WidgetWeatherDetailFragment.ParamsAdapter paramsAdapter = new WidgetWeatherDetailFragment.ParamsAdapter();
            paramsAdapter.setParams(weather.getDetailLines(getContext()));
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            getWidgetViewHolder().rvParams.setLayoutManager(linearLayoutManager);
            getWidgetViewHolder().rvParams.setAdapter(paramsAdapter);

        }

        // These steps run even when weather is null, so the back button always works and
        // changeMode(true) is applied.
        getWidgetViewHolder().back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        getWidgetViewHolder().back.setVisibility(View.VISIBLE);
        changeMode(true);
    }

    /**
     * Shows each detail line as one text row; zero rows while params is null.
     */
    public static class ParamsAdapter extends RecyclerView.Adapter<WidgetWeatherDetailFragment.ParamViewHolder> {

        private ArrayList<String> params;

        @Override
        public void onBindViewHolder(final WidgetWeatherDetailFragment.ParamViewHolder holder, final int position) {
            final String bo = params.get(holder.getAdapterPosition());
            holder.title.setText(bo);
        }

        @Override
        public WidgetWeatherDetailFragment.ParamViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.widget_weather_params_item, parent, false);
            return new WidgetWeatherDetailFragment.ParamViewHolder(v);
        }

        public void setParams(final ArrayList<String> params) {
            this.params = params;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return params != null ? params.size() : 0;
        }

    }

    public static class DetailAdapter extends WidgetWeatherFragment.DayAdapter {

        /**
         * Binds like the parent adapter, then paints each row with the detail list background
         * color.
         */
        @Override
        public void onBindViewHolder(WidgetWeatherFragment.DayViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.widget_weather_item_list_background));
        }

    }

}
