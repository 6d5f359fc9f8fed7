/*
 * Shows every transport feed the user has selected as a scrolling list, and each row can be
 * removed. makeRequest asks the data service for the selected feeds. onRequestFinishedSuccess
 * reads the "result" list and passes it to refreshUI, which fills TransportDetailAdapter and tells
 * the base class whether anything is shown. Removing a row deletes its id from AppPreferences,
 * drops it from the adapter's list and calls back, so the empty state is checked again. Whenever
 * data is reported present, the shared transport timestamp in AppPreferences is set to now, and
 * the subtitle is built from that timestamp when the view is created.
 */
package com.galvimex.andtvanouvelles.fragment.widget.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andtvanouvelles.abstracts.WidgetHostActivity;
import com.galvimex.andtvanouvelles.activity.HomeActivity;
import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WidgetTransportDetailFragment extends BaseWidgetFragment {

    public static final String TAG = WidgetTransportDetailFragment.class.getSimpleName();

    /**
     * Last list received. The same instance is handed to the adapter, so rows removed there also
     * disappear from this list.
     */
    private ArrayList<TransportFeed> mTransportDetailses;

    private TransportDetailAdapter mAdapter;

    /**
     * Assigned in initHolder. getWidgetViewHolder() returns null until initHolder has run.
     */
    private DetailsViewHolder mDetailsTransportViewHolder;

    public static WidgetTransportDetailFragment newInstance() {
        return new WidgetTransportDetailFragment();
    }

    @Override
    protected String getActionName() {
        return getString(R.string.widget_transport_add);
    }

    @Override
    protected int getBaseContentLayoutId() {
        return R.layout.fragment_widget_base_details_container;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_details_road;
    }

    /**
     * Builds the subtitle as the "last update" label followed by the full weekday name, day
     * number, full month name, year, a dash and the 24-hour time, all in Canadian French. A value
     * of zero or less means no update has been recorded and gives an empty string.
     */
    @Override
    protected String getUpdatedDate(final long updatedDate) {
        if (updatedDate > 0) {
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat date = new SimpleDateFormat("EEEE d MMMM yyyy '-' HH:mm", Locale.CANADA_FRENCH);
            final Date dateValue = new Date(updatedDate);
            // Locale.CANADA only governs this format call. The localized day and month names come
            // from the SimpleDateFormat above.
            return String.format(Locale.CANADA, "%s %s", getString(R.string.widget_last_update_at), date.format(dateValue));
        }
        return "";
    }

    @Override
    protected WidgetViewHolder getWidgetViewHolder(View view) {
        return new DetailsViewHolder(view);
    }

    @Override
    public DetailsViewHolder getWidgetViewHolder() {
        return mDetailsTransportViewHolder;
    }

    @Override
    protected void initHolder(View view) {
        mDetailsTransportViewHolder = (DetailsViewHolder) getWidgetViewHolder(view);
    }

    @Override
    public void makeRequest() {
        final Bundle bundle = new Bundle();
        // Both the auto-refresh registration and the immediate load use
        // GET_SELECTED_TRANSPORT_FEEDS with no extra arguments. This screen therefore lists every
        // selected feed, not only those with alerts as WidgetTransportFragment asks for.
        addAutoRefresh(bundle, getUpdateInterval(), WorkerType.GET_SELECTED_TRANSPORT_FEEDS);
        loadRequest(WorkerType.GET_SELECTED_TRANSPORT_FEEDS, new Bundle());
        onStartLoadingData();
    }

    @Override
    public long onGetUpdateDate() {
        // The base value is discarded. The returned timestamp comes from the key that onLoadedData
        // writes, and WidgetTransportFragment writes the same key.
        super.onGetUpdateDate();

        return AppPreferences.getLastUpdateOfTransport(getContext());
    }

    @Override
    public void onLoadedData(final boolean hasData) {
        // The timestamp moves to now only when rows are shown, so an empty load keeps the previous
        // time.
        if (hasData) {
            AppPreferences.setLastUpdateOfTransport(getContext(), System.currentTimeMillis());
        }
        super.onLoadedData(hasData);
    }

    @Override
    public void onRequestFinishedSuccess(final WorkerType type, final Bundle resultData) {
        super.onRequestFinishedSuccess(type, resultData);

        switch (type) {
            case GET_SELECTED_TRANSPORT_FEEDS:
                // A null list goes straight to the empty state. An empty non-null list goes
                // through refreshUI, which also reports no data.
                mTransportDetailses = resultData.getParcelableArrayList("result");

                if (mTransportDetailses != null) {
                    refreshUI(mTransportDetailses);
                } else {
                    onLoadedData(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, so refreshUI can only run after onViewCreated.
        mAdapter = new TransportDetailAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        getWidgetViewHolder().recyclerView.setLayoutManager(layoutManager);
        getWidgetViewHolder().recyclerView.setAdapter(mAdapter);

        getWidgetViewHolder().title.setText(getString(R.string.widget_transport_my_transports));

        getWidgetViewHolder().subTitle.setText(getUpdatedDate(onGetUpdateDate()));

        // The back button pops the fragment back stack and returns to the screen that pushed this
        // one.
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

        // Opens the feed search screen only when the host is HomeActivity. With any other host the
        // click does nothing beyond the base behavior.
        if (getActivity() instanceof HomeActivity) {
            ((WidgetHostActivity) getActivity()).addWidgetFragmentToContainer(WidgetTransportSearchFragment.newInstance());
        }
    }

    /**
     * Reports whether data exists before touching the adapter. For a null or empty list it only
     * reports, and the adapter keeps whatever rows it had. Each non-empty refresh installs a new
     * listener that replaces the previous one, so after a removal the empty state follows the
     * adapter's remaining row count.
     */
    protected void refreshUI(final ArrayList<TransportFeed> transportDetailses) {
        onLoadedData(transportDetailses != null && !transportDetailses.isEmpty());

        if (transportDetailses != null && !transportDetailses.isEmpty()) {
            mAdapter.setItems(transportDetailses);

            mAdapter.setListener(new TransportDetailAdapter.DataChangeListener() {
                @Override
                public void onDataChanged() {
                    onLoadedData(mAdapter.getItemCount() > 0);
                }
            });
        }
    }

    /**
     * Stores the caller's list rather than a copy and removes items from it in place.
     */
    public static class TransportDetailAdapter extends RecyclerView.Adapter<TransportItemViewHolder> {

        private ArrayList<TransportFeed> items;

        /**
         * One listener serves every row. The feed comes from the tag set in onBindViewHolder. The
         * order is: preference first, then the in-memory list, then the redraw, then the listener.
         * When the last row goes, getItemCount returns 0 and the fragment reports no data.
         */
        private View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TransportFeed feed = (TransportFeed) v.getTag();

                AppPreferences.removeSelectedTransport(v.getContext(), feed.feedId);
                if (items != null) {
                    items.remove(feed);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        };

        public void setItems(final ArrayList<TransportFeed> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final TransportItemViewHolder holder, int position) {
            // Reads the holder's current adapter position instead of the position argument.
            final TransportFeed feed = items.get(holder.getAdapterPosition());
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat format = new SimpleDateFormat("HH:mm '|' dd/MM/yy", Locale.CANADA_FRENCH);
            final Context context = holder.itemView.getContext();
            // Child 0 is shown for a feed with text and child 1 otherwise. The time is set only
            // for the first case, formatted as 24-hour time, a bar, then a two-digit day, month
            // and year.
            holder.viewSwitcher.setDisplayedChild(feed.hasText() ? 0 : 1);
            holder.title.setText(feed.name);
            holder.alertText.setText(feed.text);
            Glide.with(context).load(feed.getImageUrl(holder.itemView.getContext())).into(holder.icon);
            if (feed.hasText()) {
                holder.timeText.setText(format.format(new Date(feed.getCreatedAtMillis())));
            }
            // The tag carries the bound feed to removeClickListener, so a recycled row always
            // removes the feed it currently shows.
            holder.removeButton.setTag(feed);
            holder.removeButton.setOnClickListener(removeClickListener);
        }

        @Override
        public TransportItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_transport_params_item, parent, false);
            return new TransportItemViewHolder(view);
        }

        public void setListener(final DataChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Returns zero rows before setItems has been called.
            return items != null ? items.size() : 0;
        }

        private DataChangeListener listener;

        interface DataChangeListener {
            void onDataChanged();
        }

    }

    /**
     * Extends the base holder with the list that shows the selected feeds.
     */
    protected static class DetailsViewHolder extends WidgetViewHolder {

        public RecyclerView recyclerView;

        public DetailsViewHolder(final View normalView) {
            super(normalView);
            recyclerView = (RecyclerView) normalView.findViewById(R.id.recycler_view);
        }
    }

    public static class TransportItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView title;

        public TextView alertText;

        public TextView timeText;

        public View removeButton;

        public ViewSwitcher viewSwitcher;

        public TransportItemViewHolder(final View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.widget_main_icon);
            title = (TextView) view.findViewById(R.id.feed_name);
            alertText = (TextView) view.findViewById(R.id.feed_alert_text);
            timeText = (TextView) view.findViewById(R.id.feed_alert_time);
            removeButton = view.findViewById(R.id.remove_feed);
            viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        }
    }
}
