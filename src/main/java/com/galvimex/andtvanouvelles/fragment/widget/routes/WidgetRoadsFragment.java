/*
 * Shows a compact road widget that displays only the first report of a GET_ROADS result. A details
 * click opens WidgetRoadsDetailFragment with the whole list. Requests go through makeRequest, and
 * onRequestFinishedSuccess stores the list before deciding whether the view can be updated. The
 * holder field is set in initHolder and must be set before getWidgetViewHolder() is used.
 */
package com.galvimex.andtvanouvelles.fragment.widget.routes;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.roads.RoadsInformation;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLocationWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.nurun.lcn.R;

import java.util.ArrayList;

public class WidgetRoadsFragment extends BaseLocationWidgetFragment {

    public static WidgetRoadsFragment newInstance() {
        return new WidgetRoadsFragment();
    }

    /**
     * Last GET_ROADS list; stays null until a request succeeds and is handed to the details page
     * as is.
     */
    protected ArrayList<RoadsInformation> mRoadsInformations;
    private RoadsViewHolder mWidgetRouteViewHolder;

    @Override
    protected BaseWidgetFragment.WidgetViewHolder getWidgetViewHolder(final View view) {
        return new RoadsViewHolder(view);
    }

    @Override
    protected String getNoDataTitle() {
        return getString(R.string.widget_routes_no_obstacles_for_region);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_routes;
    }

    @Override
    protected void initHolder(final View innerView) {
        mWidgetRouteViewHolder = (RoadsViewHolder) getWidgetViewHolder(innerView);
    }

    @Override
    public void makeRequest() {
        makeRequest(null);
    }

    @Override
    public void makeRequest(final Location location) {
        final Bundle inputParameters = new Bundle();
        inputParameters.putParcelable("location", location);
        // Auto refresh is registered with the same parameters before the load starts.
        addAutoRefresh(inputParameters, getUpdateInterval(), DataService.WorkerType.GET_ROADS);
        loadRequest(DataService.WorkerType.GET_ROADS, inputParameters);
        onStartLoadingData();
    }

    @Override
    public void onDetailsClick() {
        super.onDetailsClick();
        // Only a PagerWidgetFragment parent can open the details page; under any other parent the
        // click does nothing more here. If no request has succeeded yet, a null list is passed on
        // and the details page shows no data.
        if (getParentFragment() instanceof PagerWidgetFragment) {
            ((PagerWidgetFragment) getParentFragment()).openDetailsPage(WidgetRoadsDetailFragment.newInstance(mRoadsInformations));
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType, final Bundle result) {
        super.onRequestFinishedSuccess(workerType, result);
        switch (workerType) {
            case GET_ROADS: {
                // Stored even when detached, so a later details click still gets the newest list.
                mRoadsInformations = result.getParcelableArrayList("result");
                // View updates are skipped while the fragment is not attached to its activity.
                if (isAdded()) {
                    if (mRoadsInformations != null && !mRoadsInformations.isEmpty()) {
                        // The widget shows only the first report; the rest are seen on the details
                        // page.
                        refreshUI(mRoadsInformations.get(0));
                    } else {
                        onLoadedData(false);
                    }
                }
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
        getWidgetViewHolder().title.setText(getString(R.string.widget_routes_my_routes));
    }

    private void refreshUI(final RoadsInformation result) {
        // Loaded state is reported before the fields are filled; a null report only marks the
        // widget as having no data.
        onLoadedData(result != null);
        if (result != null) {
            getWidgetViewHolder().title2.setText(result.getRouteTypeLabel(getContext()));
            getWidgetViewHolder().icon.setImageResource(result.getIconRes());
            getWidgetViewHolder().name.setText(result.route);
            getWidgetViewHolder().first.setText(result.getSummary());
            getWidgetViewHolder().subTitle.setText(getUpdatedDate(result.getImportTimeMillis()));
        }
    }

    @Override
    public RoadsViewHolder getWidgetViewHolder() {
        return mWidgetRouteViewHolder;
    }

    /**
     * Binds the views for the single report shown: its icon, route type label, route name and
     * summary, on top of the inherited title and subtitle.
     */
    protected static class RoadsViewHolder extends LocationViewHolder {

        public ImageView icon;
        public TextView title2;
        public TextView first;
        public TextView name;

        public RoadsViewHolder(final View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.widget_main_icon);
            title2 = (TextView) view.findViewById(R.id.widget_main_title);
            first = (TextView) view.findViewById(R.id.route_first);
            name = (TextView) view.findViewById(R.id.route_name);
        }
    }
}
