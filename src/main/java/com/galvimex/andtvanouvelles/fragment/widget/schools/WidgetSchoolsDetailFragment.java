/*
 * Lists every selected school, showing its name, address and status, with a status background
 * color chosen by isClosed. Rows come either from the arguments set by newInstance or from a
 * GET_SELECTED_SCHOOLS request, and both paths go through refreshUI. refreshUI hands the list to
 * SchoolsDetailAdapter and reports through onLoadedData whether anything is left to show. Removing
 * a row deletes the school id from AppPreferences and from the list the adapter shares with
 * mSchoolsDetailses. A listener then re-checks the data state from the adapter count. The action
 * button opens WidgetSchoolsSearchFragment to add schools, and the back button pops the back
 * stack.
 */
package com.galvimex.andtvanouvelles.fragment.widget.schools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.abstracts.WidgetHostActivity;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.data.bo.widget.schools.SchoolsDetails;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class WidgetSchoolsDetailFragment extends BaseWidgetFragment {

    public static final String TAG = WidgetSchoolsDetailFragment.class.getSimpleName();

    private RecyclerViewHolder mDetailsSchoolsViewHolder;
    private ArrayList<SchoolsDetails> mSchoolsDetailses;

    /**
     * Created in onViewCreated. refreshUI dereferences it, so no list may be passed in before
     * that.
     */
    private SchoolsDetailAdapter mAdapter;

    /**
     * The list is stored under "result", the same key a request response uses, so onViewCreated
     * reads it exactly as it reads a response.
     */
    public static WidgetSchoolsDetailFragment newInstance(ArrayList<SchoolsDetails> schoolsDetailses) {
        WidgetSchoolsDetailFragment fragment = new WidgetSchoolsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("result", schoolsDetailses);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getNoDataTitle() {
        // Non-empty selection with nothing to show picks the "no closed schools" text. Otherwise
        // the "no schools selected" text is chosen.
        Set<String> pref = AppPreferences.getSelectedSchools(getContext());
        return getString(pref != null && !pref.isEmpty() ? R.string.widget_schools_no_schools_closed : R.string.widget_schools_no_schools_selected);
    }

    @Override
    protected int getBaseContentLayoutId() {
        return R.layout.fragment_widget_base_details_container;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_details_road;
    }

    @Override
    protected WidgetViewHolder getWidgetViewHolder(View view) {
        return new RecyclerViewHolder(view);
    }

    @Override
    protected void initHolder(View view) {
        mDetailsSchoolsViewHolder = (RecyclerViewHolder) getWidgetViewHolder(view);
    }

    @Override
    public RecyclerViewHolder getWidgetViewHolder() {
        return mDetailsSchoolsViewHolder;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WorkerType workerType, Bundle data) {
        super.onRequestFinishedSuccess(workerType, data);
        switch (workerType) {

            case GET_SELECTED_SCHOOLS:
                mSchoolsDetailses = data.getParcelableArrayList("result");
                refreshUI(mSchoolsDetailses);
                break;

        }
    }

    @Override
    public long onGetUpdateDate() {
        super.onGetUpdateDate();
        return AppPreferences.getLastUpdateOfSchools(getContext());
    }

    @Override
    public void onLoadedData(boolean hasData) {
        if(hasData) {
            AppPreferences.setLastUpdateOfSchools(getContext(), System.currentTimeMillis());
        }
        super.onLoadedData(hasData);
    }

    @Override
    protected String getUpdatedDate(long updateDate) {
        // Zero or a negative timestamp means no successful load was recorded, so the subtitle is
        // left blank.
        if(updateDate > 0) {
            // The pattern gives the full weekday, the day, the month name, the year, a dash and
            // 24-hour time, with weekday and month names in Canadian French.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM yyyy '-' HH:mm", Locale.CANADA_FRENCH);
            Date date = new Date(updateDate);
            // The localized label and the formatted date are joined by one space.
            return String.format(Locale.CANADA,"%s %s", getString(R.string.widget_last_update_at), simpleDateFormat.format(date));
        }
        return "";
    }

    protected void refreshUI(ArrayList<SchoolsDetails> trafficDetails) {
        // Here an empty list also counts as no data, not just null. The adapter and the removal
        // listener are set only when the list has items.
        onLoadedData((trafficDetails != null && !trafficDetails.isEmpty()));
        if (trafficDetails != null && !trafficDetails.isEmpty()) {
            mAdapter.setSchools(trafficDetails);
            mAdapter.setListener(new SchoolsDetailAdapter.SchoolRemovedListener() {
                @Override
                public void onItemRemoved() {
                    // Runs after each removal. For example, with two schools, removing one leaves
                    // a count of 1 and the data state stays on. Removing the second gives 0, and
                    // the no-data state is shown.
                    WidgetSchoolsDetailFragment.this.onLoadedData(mAdapter.getItemCount() > 0);
                }
            });
        }
    }

    @Override
    public void makeRequest() {
        Bundle params = new Bundle();
        addAutoRefresh(params, getUpdateInterval(), DataService.WorkerType.GET_SELECTED_SCHOOLS);
        loadRequest(DataService.WorkerType.GET_SELECTED_SCHOOLS, params);
        onStartLoadingData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before the refreshUI call below and before any request result reaches
        // refreshUI.
        mAdapter = new SchoolsDetailAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        getWidgetViewHolder().recyclerView.setLayoutManager(layoutManager);
        getWidgetViewHolder().recyclerView.setAdapter(mAdapter);
        getWidgetViewHolder().title.setText(getString(R.string.widget_schools_my_schools));
        getWidgetViewHolder().subTitle.setText(getUpdatedDate(onGetUpdateDate()));
        // Arguments exist when the fragment came from newInstance, so cached rows show before any
        // request completes.
        if (getArguments() != null) {
            mSchoolsDetailses = getArguments().getParcelableArrayList("result");
            refreshUI(mSchoolsDetailses);
        }
        view.findViewById(R.id.action_widget_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        changeMode(true);
    }

    @Override
    protected String getActionName() {
        return getString(R.string.widget_schools_add);
    }

    @Override
    public void onWidgetActionClick() {
        super.onWidgetActionClick();
        if (getActivity() instanceof HomeActivity) {
            ((WidgetHostActivity) getActivity()).addWidgetFragmentToContainer(WidgetSchoolsSearchFragment.newInstance());
        }
    }

    /*##############ViewHolder#####################*/
    protected static class RecyclerViewHolder extends WidgetViewHolder {
        public RecyclerView recyclerView;

        public RecyclerViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }

    public static class SchoolItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView titleView;
        public TextView alertView;
        public View removeView;

        public SchoolItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.school_name);
            titleView = (TextView) itemView.findViewById(R.id.school_title);
            alertView = (TextView) itemView.findViewById(R.id.school_alert);
            removeView = itemView.findViewById(R.id.remove_school);
        }
    }

    public static class SchoolsDetailAdapter extends RecyclerView.Adapter<SchoolItemViewHolder> {

        private ArrayList<SchoolsDetails> schools;
        private SchoolRemovedListener listener;
        /**
         * One listener is shared by every row. The school to remove comes from the view tag set in
         * onBindViewHolder.
         */
        private View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolsDetails schoolsDetails = (SchoolsDetails)view.getTag();

                // The preference is keyed by the id as a string. It is updated even when the
                // adapter has no list.
                AppPreferences.removeSelectedSchool(view.getContext(),String.valueOf(schoolsDetails.id));
                if (schools != null) {
                    // The tagged object is the same instance taken from this list, so that exact
                    // entry is removed.
                    schools.remove(schoolsDetails);
                }
                // A full refresh follows the removal. The listener runs after it, so getItemCount
                // already reflects the new size.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemRemoved();
                }
            }
        };

        interface SchoolRemovedListener {
            void onItemRemoved();
        }

        @Override
        public void onBindViewHolder(SchoolItemViewHolder holder, int position) {
            // The holder's adapter position is used rather than the position argument.
            SchoolsDetails schoolsDetails = schools.get(holder.getAdapterPosition());
            holder.nameView.setText(schoolsDetails.name);
            holder.alertView.setText(schoolsDetails.getStatus(holder.itemView.getContext()));

            Context context = holder.itemView.getContext();
            // A closed school gets the breaking-news label color. Any other status gets the opened
            // color.
            holder.alertView.setBackgroundColor(context.getResources().getColor(schoolsDetails.isClosed() ? R.color.breaking_news_label_color : R.color.widget_school_opened_color));

            holder.titleView.setText(schoolsDetails.address);

            holder.removeView.setTag(schoolsDetails);
            holder.removeView.setOnClickListener(removeClickListener);
        }

        @Override
        public SchoolItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View conditionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_school_params_item, parent, false);
            return new SchoolItemViewHolder(conditionView);
        }

        /**
         * The reference is stored, not copied, so removals made by this adapter also change the
         * caller's list.
         */
        public void setSchools(ArrayList<SchoolsDetails> schools) {
            this.schools = schools;
            notifyDataSetChanged();
        }

        public void setListener(SchoolRemovedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return schools != null ? schools.size() : 0;
        }
    }
}
