/*
 * Lets the user pick schools from the full catalog. makeRequest loads GET_ALL_SCHOOLS, and the
 * result goes to SchoolsSearchAdapter together with the ids already saved in AppPreferences.
 * Typing in the search box filters rows by title. Tapping a row toggles its checkbox and updates
 * the adapter's checkedIds, which survive filtering because they are kept apart from the visible
 * list. When the fragment stops, the checked ids are written back to AppPreferences.
 */
package com.galvimex.andtvanouvelles.fragment.widget.schools;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.School;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLoadingWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.util.ArrayList;

public class WidgetSchoolsSearchFragment extends BaseLoadingWidgetFragment {

    /**
     * Created in onViewCreated; onRequestFinishedSuccess and onStop both dereference it.
     */
    private SchoolsSearchAdapter mSchoolsAdapter;

    public static WidgetSchoolsSearchFragment newInstance() {
        return new WidgetSchoolsSearchFragment();
    }

    @Override
    public void makeRequest() {
        // No auto-refresh is registered, so the catalog is requested once, from onViewCreated.
        loadRequest(DataService.WorkerType.GET_ALL_SCHOOLS, new Bundle());
        onStartLoadingData();
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle data) {
        super.onRequestFinishedSuccess(workerType, data);
        switch (workerType) {
            case GET_ALL_SCHOOLS:
                ArrayList<School> schools = data.getParcelableArrayList("result");
                // The saved selection is copied into a new ArrayList that the adapter then adds to
                // and removes from.
                mSchoolsAdapter.setSchoolsAndChecked(schools, new ArrayList<>(AppPreferences.getSelectedSchools(getContext())));
                // A null or empty catalog is reported as no data.
                onLoadedData(schools != null && !schools.isEmpty());
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The selection is persisted each time the fragment stops.
        mSchoolsAdapter.saveChecked(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize mode shrinks the window when the soft keyboard opens, so the list stays in view
        // while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        makeRequest();
        mSchoolsAdapter = new SchoolsSearchAdapter();

        ((EditText) findViewById(R.id.edit_search_city)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again from the full catalog, not from the current filtered
                // rows.
                mSchoolsAdapter.filterSchools(s.toString());
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mSchoolsAdapter);
    }

    /*###ViewHolder ###*/

    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CheckBox checkBox;

        SearchItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.weather_params_title);
            checkBox = (CheckBox) itemView.findViewById(com.facebook.R.id.checkbox);
        }
    }

    public static class SchoolsSearchAdapter extends RecyclerView.Adapter<SearchItemViewHolder> {

        /**
         * The rows currently shown: all schools, or the subset matching the search text.
         */
        private ArrayList<School> visibleSchools;
        /**
         * The full catalog as received. Filtering builds new lists and never modifies this one.
         */
        private ArrayList<School> allSchools;
        /**
         * Ids of checked schools, independent of filtering, so a school checked under one filter
         * stays checked when the text changes.
         */
        private ArrayList<String> checkedIds;
        /**
         * The whole row handles clicks because the checkbox is made non-clickable in
         * onBindViewHolder. The school and holder are read from the two tags set there.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                School daysWeather = (School) v.getTag(R.id.tag_school);
                SearchItemViewHolder holder = (SearchItemViewHolder) v.getTag(R.id.tag_holder);
                holder.checkBox.toggle();
                updateChecked(holder.checkBox.isChecked(), daysWeather.id);
            }
        };

        /**
         * Checking appends the id. Unchecking removes the first matching id, if present.
         */
        private void updateChecked(boolean isChecked, String id) {
            if (isChecked) {
                checkedIds.add(id);
            } else if (!checkedIds.isEmpty()) {
                if (checkedIds.contains(id)) {
                    checkedIds.remove(id);
                }
            }
        }

        @Override
        public void onBindViewHolder(SearchItemViewHolder holder, int position) {
            School daysWeather = visibleSchools.get(holder.getAdapterPosition());

            holder.titleView.setText(daysWeather.title);

            holder.itemView.setTag(R.id.tag_holder, holder);
            holder.itemView.setTag(R.id.tag_school, daysWeather);
            holder.itemView.setOnClickListener(itemClickListener);
            // The checked state is recomputed from checkedIds on every bind, so recycled rows
            // never keep another school's state.
            holder.checkBox.setChecked(checkedIds.contains(daysWeather.id));
            // Only the row listener may toggle the box, which keeps the checkbox and checkedIds in
            // step.
            holder.checkBox.setClickable(false);
        }

        @Override
        public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View conditionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_checked_list_item, parent, false);
            return new SearchItemViewHolder(conditionView);
        }

        void saveChecked(Context context) {
            if (checkedIds != null && !checkedIds.isEmpty()) {
                AppPreferences.setSelectedSchools(context, checkedIds);
            }
        }

        /**
         * Both fields point to the same list, and checkedIds is reset to empty.
         */
        public void setSchools(ArrayList<School> schools) {
            this.allSchools = schools;
            this.visibleSchools = schools;
            this.checkedIds = new ArrayList<>();
            notifyDataSetChanged();
        }

        /**
         * setSchools clears checkedIds, so the saved ids must be assigned after that call.
         */
        public void setSchoolsAndChecked(ArrayList<School> schools, ArrayList<String> checkedIds) {
            setSchools(schools);
            this.checkedIds = checkedIds;
        }

        /**
         * Matching is a case-insensitive substring test on the title. For example, "mont" matches
         * a title containing "Mont". Empty or null text restores a copy of every school, and
         * nothing happens before the catalog has loaded.
         */
        public void filterSchools(String city) {
            if (allSchools == null) {
                return;
            }
            visibleSchools = TextUtils.isEmpty(city) ? new ArrayList<>(allSchools) : new ArrayList<School>();
            if (!TextUtils.isEmpty(city)) {
                for (School schools : allSchools) {
                    if (schools.title.toLowerCase().contains(city.toLowerCase())) {
                        visibleSchools.add(schools);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return visibleSchools != null ? visibleSchools.size() : 0;
        }
    }
}
