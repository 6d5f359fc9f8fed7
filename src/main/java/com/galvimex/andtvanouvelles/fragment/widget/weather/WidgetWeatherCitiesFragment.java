/*
 * Lists weather cities fetched through DataService, filters them as the user types, and stores the
 * tapped city's town in AppPreferences before popping the fragment. onViewCreated starts the
 * request, builds the adapter and wires the search field and the list. The success callback hands
 * the result list to the adapter and reports whether anything loaded. The adapter keeps the full
 * list and a filtered view of it, and every binding, count and click goes through the filtered
 * list.
 */
package com.galvimex.andtvanouvelles.fragment.widget.weather;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.City;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLoadingWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.util.ArrayList;

/**
 * Widget fragment listing the weather cities
 */
public class WidgetWeatherCitiesFragment extends BaseLoadingWidgetFragment {

    /**
     * Created in onViewCreated and shared by the text watcher, the click setup and the request
     * callback, which fills it with cities.
     */
    private CitiesAdapter mCitiesAdapter;

    public static WidgetWeatherCitiesFragment newInstance() {
        return new WidgetWeatherCitiesFragment();
    }

    @Override
    public void makeRequest() {
        // The city request needs no parameters, so an empty bundle is passed.
        final Bundle args = new Bundle();
        loadRequest(DataService.WorkerType.GET_WEATHER_CITIES, args);
        onStartLoadingData();
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType, final Bundle bundle) {
        super.onRequestFinishedSuccess(workerType, bundle);
        switch (workerType) {
            case GET_WEATHER_CITIES:
                // A missing result list yields null; setCities then leaves the adapter with zero
                // items and onLoadedData gets false, just as for an empty list.
                final ArrayList<City> cities = bundle.getParcelableArrayList("result");
                mCitiesAdapter.setCities(cities);
                onLoadedData(cities != null && !cities.isEmpty());
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize mode makes the window shrink when the soft keyboard opens instead of being
        // covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        makeRequest();
        mCitiesAdapter = new CitiesAdapter();

        final EditText edtSearch = (EditText) findViewById(R.id.edit_search_city);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Runs on each edit; before the cities arrive, filterCities returns without
                // changing anything.
                mCitiesAdapter.filterCities(s.toString());
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        mCitiesAdapter.setCityClickListener(new CitiesAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(final City city) {
                // Only the town name is persisted, then the back stack is popped to return to the
                // previous screen.
                AppPreferences.setWeatherSelectedCity(getContext(), city.getTown());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        recyclerView.setAdapter(mCitiesAdapter);
    }

    public static class CitiesAdapter extends RecyclerView.Adapter<CityViewHolder> {

        private ArrayList<City> cities;
        /**
         * After setCities both fields point to the same list; filterCities always assigns a new
         * list, so filtering never alters cities.
         */
        private ArrayList<City> filteredCities;
        private OnCityClickListener cityClickListener;

        /**
         * One listener serves all rows; it finds the city through the tag set in onBindViewHolder
         * and does nothing when no city listener was registered.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final City city = (City) v.getTag();
                if (cityClickListener != null) {
                    cityClickListener.onCityClick(city);
                }
            }
        };

        @Override
        public void onBindViewHolder(final CityViewHolder holder, final int position) {
            final City bo = filteredCities.get(holder.getAdapterPosition());
            holder.title.setText(bo.getTown());
            holder.itemView.setTag(bo);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        public CityViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.widget_weather_cities_item, parent, false);
            return new CityViewHolder(v);
        }

        public void setCities(final ArrayList<City> cities) {
            this.cities = cities;
            this.filteredCities = cities;
            notifyDataSetChanged();
        }

        /**
         * Matches towns case-insensitively by substring, lowercasing with the default locale; for
         * example filter "AVA" becomes "ava" and keeps "Laval". An empty or null filter restores a
         * copy of the whole list.
         */
        public void filterCities(final String filter) {
            if (cities == null) {
                return;
            }
            if (TextUtils.isEmpty(filter)) {
                filteredCities = new ArrayList<>(cities);
            } else {
                filteredCities = new ArrayList<>();
                for (final City city : cities) {
                    if (city.getTown().toLowerCase().contains(filter.toLowerCase())) {
                        filteredCities.add(city);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void setCityClickListener(final OnCityClickListener listener) {
            cityClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Zero until setCities is called with a non-null list.
            return filteredCities != null ? filteredCities.size() : 0;
        }

        public interface OnCityClickListener {

            void onCityClick(City city);

        }

    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public CityViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.weather_params_title);
        }
    }

}
