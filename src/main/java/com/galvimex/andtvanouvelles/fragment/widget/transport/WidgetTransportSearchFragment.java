/*
 * Lets the user choose which transport feeds to follow. It loads every available feed, lists them
 * with checkboxes and narrows the list by the typed text. TransportSearchAdapter keeps the full
 * list, the filtered list shown on screen and the selected feed ids. Tapping a row flips its
 * checkbox and updates those ids. The ids are written to AppPreferences only in onStop, and the
 * selected-feed requests of the other transport screens read that stored selection.
 */
package com.galvimex.andtvanouvelles.fragment.widget.transport;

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

import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseLoadingWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.util.ArrayList;

public class WidgetTransportSearchFragment extends BaseLoadingWidgetFragment {

    private TransportSearchAdapter mTransportAdapter;

    public static WidgetTransportSearchFragment newInstance() {
        return new WidgetTransportSearchFragment();
    }

    @Override
    public void makeRequest() {
        loadRequest(WorkerType.GET_ALL_TRANSPORT_FEEDS, new Bundle());
        onStartLoadingData();
    }

    @Override
    public void onRequestFinishedSuccess(final WorkerType type, final Bundle resultData) {
        super.onRequestFinishedSuccess(type, resultData);

        switch (type) {
            case GET_ALL_TRANSPORT_FEEDS:
                final ArrayList<TransportFeed> transportDetailses = resultData.getParcelableArrayList("result");
                // The stored selection is copied into a new list. It must be set after setFeeds,
                // because setFeeds resets the ids to an empty list.
                mTransportAdapter.setFeedsWithSelection(transportDetailses, new ArrayList<String>(AppPreferences.getSelectedTransports(getContext())));

                // A null or empty result still reaches the adapter and shows the empty state.
                onLoadedData(transportDetailses != null && !transportDetailses.isEmpty());

                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is the only point where the selection is persisted, so choices made on screen are
        // saved once the fragment stops.
        mTransportAdapter.saveSelection(getContext());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resizing the window keeps the list usable while the keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The request is issued before mTransportAdapter is assigned below.
        // onRequestFinishedSuccess uses the adapter, so the result must arrive after this method
        // returns.
        makeRequest();

        mTransportAdapter = new TransportSearchAdapter();

        final EditText searchPlace = (EditText) findViewById(R.id.edit_search_city);

        searchPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                // Every edit filters the full feed list again, not the previous result.
                mTransportAdapter.filter(text.toString());
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mTransportAdapter);
    }

    public static class TransportSearchAdapter extends RecyclerView.Adapter<SearchItemViewHolder> {

        private ArrayList<TransportFeed> feeds;

        private ArrayList<TransportFeed> filteredFeeds;

        private ArrayList<String> selectedIds;

        /**
         * Reads the feed and holder from the tags set in onBindViewHolder. The checkbox itself is
         * not clickable, so a row tap is the only way its state changes.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TransportFeed feed = (TransportFeed) v.getTag(R.id.tag_school);
                final SearchItemViewHolder holder = (SearchItemViewHolder) v.getTag(R.id.tag_holder);

                holder.checkBox.toggle();

                updateSelection(holder.checkBox.isChecked(), feed.feedId);
            }
        };

        /**
         * Checking a feed appends its id. Unchecking a feed removes the first matching id, if
         * there is one.
         */
        private void updateSelection(final boolean isSelected, final String id) {
            if (isSelected) {
                selectedIds.add(id);
            } else {
                if (!selectedIds.isEmpty() && selectedIds.contains(id)) {
                    selectedIds.remove(id);
                }
            }
        }

        /**
         * Writes the current id list as the stored selection.
         */
        public void saveSelection(final Context context) {
            AppPreferences.setSelectedTransports(context, selectedIds);
        }

        @Override
        public void onBindViewHolder(SearchItemViewHolder holder, int position) {
            final TransportFeed feed = filteredFeeds.get(holder.getAdapterPosition());
            holder.titleView.setText(feed.name);
            holder.itemView.setTag(R.id.tag_holder, holder);
            holder.itemView.setTag(R.id.tag_school, feed);
            holder.itemView.setOnClickListener(itemClickListener);
            // The checked state is always rebuilt from selectedIds, so recycled rows do not keep a
            // previous row's state.
            holder.checkBox.setChecked(selectedIds.contains(feed.feedId));
            holder.checkBox.setClickable(false);
        }

        @Override
        public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_checked_list_item, parent, false);
            return new SearchItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return filteredFeeds != null ? filteredFeeds.size() : 0;
        }

        /**
         * Both lists point at the same data until filter runs. The selection starts empty.
         */
        public void setFeeds(final ArrayList<TransportFeed> list) {
            this.feeds = list;
            filteredFeeds = list;
            selectedIds = new ArrayList<>();
            notifyDataSetChanged();
        }

        /**
         * Keeps the feed setup from setFeeds but replaces the emptied selection with the one
         * supplied.
         */
        public void setFeedsWithSelection(final ArrayList<TransportFeed> list, final ArrayList<String> selection) {
            setFeeds(list);
            selectedIds = selection;
        }

        /**
         * Does nothing before feeds arrive. Empty text restores a copy of all feeds. Otherwise the
         * match is a case-insensitive substring test on the name, so "bus" matches a feed named
         * "Ligne Bus 24", and feeds without a name are left out.
         */
        public void filter(final String filterText) {
            if (feeds == null) {
                return;
            }
            if (TextUtils.isEmpty(filterText)) {
                this.filteredFeeds = new ArrayList<>(feeds);
            } else {
                this.filteredFeeds = new ArrayList<TransportFeed>();

                for (TransportFeed feed : feeds) {
                    if (feed.name != null && feed.name.toLowerCase().contains(filterText.toLowerCase())) {
                        this.filteredFeeds.add(feed);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the title and checkbox of one selectable feed row.
     */
    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public CheckBox checkBox;

        public SearchItemViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.weather_params_title);
            checkBox = (CheckBox) view.findViewById(com.facebook.R.id.checkbox);
        }
    }

}
