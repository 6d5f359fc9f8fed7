/*
 * Shows a summary card for the user's selected schools, featuring the first one that is closed.
 * makeRequest asks the data service for GET_SELECTED_SCHOOLS with auto-refresh.
 * onRequestFinishedSuccess keeps the whole returned list and passes the first closed school to
 * refreshUI, which reports the data state through onLoadedData and fills the holder's text views.
 * onLoadedData also stamps the last-update time in AppPreferences, and onGetUpdateDate reads that
 * time back. A details click hands the kept list to WidgetSchoolsDetailFragment through a
 * PagerWidgetFragment parent.
 */
package com.galvimex.andtvanouvelles.fragment.widget.schools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.SchoolsDetails;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class WidgetSchoolFragment extends BaseWidgetFragment {

    /**
     * Set by initHolder and returned by getWidgetViewHolder(); it is null until initHolder has
     * run, so every view access below depends on that.
     */
    private WidgetSchoolViewHolder mEducationViewHolder;
    /**
     * Last list from a successful GET_SELECTED_SCHOOLS result, passed unchanged to the detail
     * page; null before the first result or when the bundle has no "result" list.
     */
    private ArrayList<SchoolsDetails> mSchoolsDetailses;

    public static WidgetSchoolFragment newInstance() {
        return new WidgetSchoolFragment();
    }

    /**
     * A null argument means no closed school was found, so the no-data state is shown and the text
     * views keep whatever they held before.
     */
    private void refreshUI(SchoolsDetails schools) {
        onLoadedData(schools != null);
        if (schools != null) {
            getWidgetViewHolder().titleView.setText(schools.name);
            getWidgetViewHolder().schoolNameView.setText(schools.institutionType.name);
            getWidgetViewHolder().addressView.setText(schools.address);
            // The city line is the town and the post code joined by a single space.
            getWidgetViewHolder().cityView.setText(String.format(Locale.CANADA,"%s %s", schools.town, schools.postCode));
            getWidgetViewHolder().alertView.setText(schools.getStatus(getContext()));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_schools;
    }

    /**
     * The timestamp is written only when there is data, so a failed or empty load leaves the
     * previous time in place for onGetUpdateDate.
     */
    @Override
    public void onLoadedData(boolean hasData) {
        if(hasData) {
            AppPreferences.setLastUpdateOfSchools(getContext(), System.currentTimeMillis());
        }
        super.onLoadedData(hasData);
    }

    @Override
    protected String getNoDataTitle() {
        // With no activity, pref stays null and the "no schools selected" message is chosen.
        Set<String> pref = null;
        if (getActivity() != null) {
            pref = AppPreferences.getSelectedSchools(getContext());
        }
        // If some schools are selected but none is shown, the selection exists and none is closed,
        // so the "no closed schools" text is used instead.
        return getString(pref != null && !pref.isEmpty() ? R.string.widget_schools_no_schools_closed : R.string.widget_schools_no_schools_selected);
    }

    @Override
    protected WidgetViewHolder getWidgetViewHolder(View view) {
        return new WidgetSchoolViewHolder(view);
    }

    @Override
    protected void initHolder(View view) {
        mEducationViewHolder = (WidgetSchoolViewHolder) getWidgetViewHolder(view);
    }

    @Override
    public WidgetSchoolViewHolder getWidgetViewHolder() {
        return mEducationViewHolder;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle data) {
        super.onRequestFinishedSuccess(workerType, data);
        switch (workerType) {

            case GET_SELECTED_SCHOOLS:
                // mechanism to show "no datas" view
                mSchoolsDetailses = data.getParcelableArrayList("result");

                // A missing "result" list is treated as no data.
                if (mSchoolsDetailses == null) {

                    onLoadedData(false);

                } else {
                    // show the first closed school, if any
                    SchoolsDetails schoolsDetails = null;
                    // List order decides which school is featured: only the first closed one is
                    // shown. For example, with [open, closed A, closed B], A is shown. If none is
                    // closed, null goes to refreshUI.
                    for (SchoolsDetails details : mSchoolsDetailses) {
                        if (details.isClosed()) {
                            schoolsDetails = details;
                            break;
                        }
                    }

                    refreshUI(schoolsDetails);

                }

                break;
        }
    }

    @Override
    public long onGetUpdateDate() {
        // The super result is discarded. The date comes from the preference written in
        // onLoadedData.
        super.onGetUpdateDate();
        return AppPreferences.getLastUpdateOfSchools(getContext());
    }

    /*###################ViewHolder###################*/
    protected static class WidgetSchoolViewHolder extends WidgetViewHolder {

        public TextView schoolNameView;
        public TextView addressView;
        public TextView cityView;
        public TextView alertView;
        public TextView titleView;

        public WidgetSchoolViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.widget_main_icon);
            titleView = (TextView) view.findViewById(R.id.widget_main_title);
            schoolNameView = (TextView) view.findViewById(R.id.school_name);
            addressView = (TextView) view.findViewById(R.id.school_address);
            cityView = (TextView) view.findViewById(R.id.school_city);
            alertView = (TextView) view.findViewById(R.id.school_alert);
        }
    }

    @Override
    public void makeRequest() {
        Bundle params = new Bundle();
        // Auto-refresh uses the same worker type, so refreshed results come back through the
        // GET_SELECTED_SCHOOLS case above.
        addAutoRefresh(params, getUpdateInterval(), DataService.WorkerType.GET_SELECTED_SCHOOLS);
        loadRequest(DataService.WorkerType.GET_SELECTED_SCHOOLS, params);
        onStartLoadingData();
    }

    @Override
    public void onDetailsClick() {
        super.onDetailsClick();
        // The detail page is opened only when the parent is a PagerWidgetFragment. It receives the
        // full list, not just the featured school.
        if(getParentFragment() instanceof PagerWidgetFragment) {
            ((PagerWidgetFragment) getParentFragment()).openDetailsPage(WidgetSchoolsDetailFragment.newInstance(mSchoolsDetailses));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getWidgetViewHolder() is null until initHolder runs, so this line must follow the super
        // call.
        getWidgetViewHolder().title.setText(getString(R.string.widget_schools_my_schools));
    }

}
