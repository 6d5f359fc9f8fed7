/*
 * Lists every road region from a GET_ALL_REGIONS request and filters them as the user types. A tap
 * saves that region's name as the selected roads region and leaves the screen. The request starts
 * in onViewCreated, its result goes to RegionsAdapter.setRegions, and each text change calls
 * RegionsAdapter.filter, which rebuilds the visible subset. Selection is reported through
 * OnRegionClickListener, which the fragment sets before attaching the adapter to the RecyclerView.
 */
package com.galvimex.andtvanouvelles.fragment.widget.routes;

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
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsRegion;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLoadingWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.util.ArrayList;

public class WidgetRoutesSearchFragment extends BaseLoadingWidgetFragment {

    public static WidgetRoutesSearchFragment newInstance() {
        return new WidgetRoutesSearchFragment();
    }

    /**
     * Created in onViewCreated; both the request result and the search field act on it.
     */
    private RegionsAdapter mRegionsAdapter;

    @Override
    public void makeRequest() {
        loadRequest(DataService.WorkerType.GET_ALL_REGIONS, new Bundle());
        onStartLoadingData();
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType, final Bundle result) {
        super.onRequestFinishedSuccess(workerType, result);
        switch (workerType) {
            case GET_ALL_REGIONS: {
                final ArrayList<RoadsRegion> regions = result.getParcelableArrayList("result");
                mRegionsAdapter.setRegions(regions);
                // A null or empty region list is reported as no data; the adapter still receives
                // it and shows zero rows.
                onLoadedData(regions != null && !regions.isEmpty());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resizes the window when the keyboard opens, so the region list stays visible above it
        // while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        makeRequest();
        mRegionsAdapter = new RegionsAdapter();

        ((EditText) findViewById(R.id.edit_search_city)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                mRegionsAdapter.filter(s.toString());
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);

        mRegionsAdapter.setOnRegionClickListener(new RegionsAdapter.OnRegionClickListener() {
            @Override
            public void onRegionSelected(final RoadsRegion region) {
                // The saved region name is what the roads details widget reads back as its title;
                // popping the back stack then returns to the previous widget page.
                AppPreferences.setRoadsSelectedRegion(getContext(), region.name);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        recyclerView.setAdapter(mRegionsAdapter);
    }

    public static class RegionsAdapter extends RecyclerView.Adapter<RegionViewHolder> {

        /**
         * Full list from the last setRegions call; filter always searches this, never the filtered
         * subset.
         */
        private ArrayList<RoadsRegion> regions;
        /**
         * Rows currently shown; after setRegions it is the same list object as regions until the
         * next filter call builds a new list.
         */
        private ArrayList<RoadsRegion> filteredRegions;
        private RegionsAdapter.OnRegionClickListener regionClickListener;

        /**
         * One listener serves every row: the region comes from the view tag set in
         * onBindViewHolder, and the click is ignored while no OnRegionClickListener is set.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final RoadsRegion region = (RoadsRegion) v.getTag();
                if (regionClickListener != null) {
                    regionClickListener.onRegionSelected(region);
                }
            }
        };

        @Override
        public void onBindViewHolder(final RegionViewHolder holder, final int position) {
            final RoadsRegion region = filteredRegions.get(holder.getAdapterPosition());
            holder.title.setText(region.name);
            // The tag is refreshed on every bind because recycled rows move between regions.
            holder.itemView.setTag(region);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public RegionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_weather_cities_item, parent, false);
            return new RegionViewHolder(view);
        }

        public void setRegions(final ArrayList<RoadsRegion> regions) {
            this.regions = regions;
            this.filteredRegions = regions;
            notifyDataSetChanged();
        }

        public void filter(final String text) {
            // There is nothing to filter until setRegions has received a list.
            if (regions == null) {
                return;
            }

            // An empty query shows every region; otherwise keep the case-insensitive matches
            if (TextUtils.isEmpty(text)) {
                this.filteredRegions = new ArrayList<RoadsRegion>(regions);
            } else {
                this.filteredRegions = new ArrayList<RoadsRegion>();

                for (final RoadsRegion region : regions) {
                    // A region matches when its lowercased name contains the lowercased query
                    // anywhere, e.g. the query "OR" keeps "Nord" but not "Sud".
                    if (region.name.toLowerCase().contains(text.toLowerCase())) {
                        filteredRegions.add(region);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void setOnRegionClickListener(final RegionsAdapter.OnRegionClickListener regionClickListener) {
            this.regionClickListener = regionClickListener;
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first setRegions call, or after it received null.
            return filteredRegions != null ? filteredRegions.size() : 0;
        }

        public interface OnRegionClickListener {

            void onRegionSelected(RoadsRegion region);
        }
    }

    public static class RegionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public RegionViewHolder(final View view) {
            super(view);
            // The title view comes from the row layout inflated from widget_weather_cities_item.
            title = (TextView) view.findViewById(R.id.weather_params_title);
        }
    }
}
