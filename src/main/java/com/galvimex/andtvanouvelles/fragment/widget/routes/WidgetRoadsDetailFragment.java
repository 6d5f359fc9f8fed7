/*
 * Shows the full list of road reports for the selected region on a widget details page. The list
 * comes either from the arguments or from a fresh GET_ROADS request. newInstance stores the list
 * under "result", the same key the request result bundle uses, so onViewCreated and
 * onRequestFinishedSuccess both pass it to refreshUI the same way. initHolder must run before any
 * getWidgetViewHolder() call, because the holder field is null until then. refreshUI fills the
 * title, the update time and the RecyclerView adapter, and the header action opens the region
 * search, whose choice is read back here as the title.
 */
package com.galvimex.andtvanouvelles.fragment.widget.routes;

import android.location.Location;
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
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsInformation;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLocationWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WidgetRoadsDetailFragment extends BaseLocationWidgetFragment {

    public static final String TAG = WidgetRoadsDetailFragment.class.getSimpleName();

    /**
     * Latest list shown, set from the arguments or from the last successful GET_ROADS result; may
     * be null.
     */
    private ArrayList<RoadsInformation> mRoadsInformation;
    private RoadsInformationAdapter mAdapter;
    private RoadsDetailsViewHolder mDetailsRoadsViewHolder;

    /**
     * The list is stored as given; a null list is stored too, and onViewCreated then passes null
     * to refreshUI, which reports no data.
     */
    public static WidgetRoadsDetailFragment newInstance(final ArrayList<RoadsInformation> result) {
        final WidgetRoadsDetailFragment fragment = new WidgetRoadsDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getBaseContentLayoutId() {
        return R.layout.fragment_widget_base_details_container;
    }

    @Override
    protected BaseWidgetFragment.WidgetViewHolder getWidgetViewHolder(final View view) {
        return new RoadsDetailsViewHolder(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_details_road;
    }

    @Override
    protected String getActionName() {
        return getString(R.string.widget_routes_change_region);
    }

    @Override
    protected void initHolder(final View innerView) {
        // The cast holds because getWidgetViewHolder(View) above always builds a
        // RoadsDetailsViewHolder.
        mDetailsRoadsViewHolder = (RoadsDetailsViewHolder) getWidgetViewHolder(innerView);
    }

    @Override
    public void makeRequest() {
        // No location is known here, so the request carries a null "location" parcelable.
        makeRequest(null);
    }

    @Override
    public void makeRequest(final Location location) {
        final Bundle inputParameters = new Bundle();
        inputParameters.putParcelable("location", location);
        // Auto refresh is registered with the same parameters and worker type before the first
        // load is started.
        addAutoRefresh(inputParameters, getUpdateInterval(), DataService.WorkerType.GET_ROADS);
        loadRequest(DataService.WorkerType.GET_ROADS, inputParameters);
        onStartLoadingData();
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType, final Bundle result) {
        super.onRequestFinishedSuccess(workerType, result);
        switch (workerType) {
            case GET_ROADS: {
                // The data service returns the list under the same "result" key that newInstance
                // uses for the arguments.
                final ArrayList<RoadsInformation> arrayList = result.getParcelableArrayList("result");
                mRoadsInformation = arrayList;
                refreshUI(arrayList);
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

        mAdapter = new RoadsInformationAdapter();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The adapter is attached before refreshUI runs below, so setRoads always has an adapter
        // to notify.
        getWidgetViewHolder().recyclerView.setLayoutManager(linearLayoutManager);
        getWidgetViewHolder().recyclerView.setAdapter(mAdapter);
        // Placeholder title; refreshUI replaces it with the selected region name once a non-empty
        // list arrives.
        getWidgetViewHolder().title.setText(getString(R.string.widget_routes_my_routes));
        if (getArguments() != null) {
            mRoadsInformation = getArguments().getParcelableArrayList("result");
            refreshUI(mRoadsInformation);
        }

        view.findViewById(R.id.action_widget_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        changeMode(true);
    }

    @Override
    public void onWidgetActionClick() {
        super.onWidgetActionClick();
        if (getActivity() instanceof HomeActivity) {
            ((WidgetHostActivity) getActivity()).addWidgetFragmentToContainer(WidgetRoutesSearchFragment.newInstance());
        }
    }

    protected void refreshUI(final ArrayList<RoadsInformation> result) {
        // Only a non-null, non-empty list counts as loaded; for null or empty input the existing
        // rows and titles are left as they were.
        onLoadedData(result != null && !result.isEmpty());
        if (result != null && !result.isEmpty()) {
            // The update time comes from the first report only; an import time of 0 on that report
            // yields an empty subtitle.
            getWidgetViewHolder().subTitle.setText(getUpdatedDate(result.get(0).getImportTimeMillis()));
            getWidgetViewHolder().title.setText(AppPreferences.getRoadsSelectedRegion(getContext()));
            mAdapter.setRoads(result);
        }
    }

    @Override
    protected String getNoDataTitle() {
        return getString(R.string.widget_routes_no_obstacles_for_region);
    }

    @Override
    protected String getUpdatedDate(final long timeInMillis) {
        // Non-positive times give an empty string rather than a date near the epoch. Otherwise the
        // pattern renders the weekday and month names in Canadian French, the day, the year, a
        // literal dash and a 24-hour time, after the "last update" label.
        if (timeInMillis > 0) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM yyyy '-' HH:mm", Locale.CANADA_FRENCH);
            final Date date = new Date(timeInMillis);
            return String.format(Locale.CANADA, "%s %s", getString(R.string.widget_last_update_at), simpleDateFormat.format(date));
        } else {
            return "";
        }
    }

    @Override
    public RoadsDetailsViewHolder getWidgetViewHolder() {
        return mDetailsRoadsViewHolder;
    }

    public static class RoadItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView title;
        public TextView alert;

        public RoadItemViewHolder(final View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.widget_main_icon);
            name = (TextView) view.findViewById(R.id.route_name);
            title = (TextView) view.findViewById(R.id.road_title);
            alert = (TextView) view.findViewById(R.id.route_alert);
        }
    }

    public static class RoadsInformationAdapter extends RecyclerView.Adapter<RoadItemViewHolder> {

        private ArrayList<RoadsInformation> roads;

        @Override
        public void onBindViewHolder(final RoadItemViewHolder holder, final int position) {
            // Reads the holder's current adapter position rather than the position argument.
            final RoadsInformation road = roads.get(holder.getAdapterPosition());
            holder.icon.setImageResource(road.getIconRes());
            holder.name.setText(road.route);
            holder.alert.setText(road.getSummary());
            holder.title.setText(road.getRouteDescription(holder.itemView.getContext()));
        }

        @Override
        public RoadItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_roads_params_item, parent, false);
            return new RoadItemViewHolder(view);
        }

        public void setRoads(final ArrayList<RoadsInformation> roads) {
            // Keeps the caller's list without copying, so later changes to it show up on the next
            // rebind.
            this.roads = roads;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero rows until setRoads is first called with a list.
            return roads != null ? roads.size() : 0;
        }
    }

    /**
     * Adds the RecyclerView lookup to the location holder's inherited views, such as the title and
     * subTitle used above.
     */
    protected static class RoadsDetailsViewHolder extends LocationViewHolder {

        public RecyclerView recyclerView;

        public RoadsDetailsViewHolder(final View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }
}
