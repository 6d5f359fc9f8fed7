/*
 * Summary card that shows one transport alert from the user's selected feeds. makeRequest asks for
 * the selected feeds with the "only_transport_with_alerts" flag set. onRequestFinishedSuccess
 * sorts the result by TransportFeed's natural order and passes the first entry to refreshUI. A
 * missing or empty result reports no data. onDetailsClick opens WidgetTransportDetailFragment in
 * the parent pager. This card shares its last-update timestamp with that detail screen.
 */
package com.galvimex.andtvanouvelles.fragment.widget.transport;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.galvimex.andtvanouvelles.data.DataService.WorkerType;
import com.galvimex.andtvanouvelles.data.bo.widget.transport.TransportFeed;
import com.galvimex.andtvanouvelles.fragment.widget.base.BaseWidgetFragment;
import com.galvimex.andtvanouvelles.fragment.widget.base.PagerWidgetFragment;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class WidgetTransportFragment extends BaseWidgetFragment {

    private ArrayList<TransportFeed> mTransportDetailses;

    private TransportViewHolder mTransportViewHolder;

    public static WidgetTransportFragment newInstance() {
        return new WidgetTransportFragment();
    }

    /**
     * Reports data presence first, then fills the name, alert text, time and icon. A null feed
     * only triggers the empty state.
     */
    private void refreshUI(final TransportFeed transportFeed) {
        onLoadedData(transportFeed != null);

        if (transportFeed != null) {
            getWidgetViewHolder().title3.setText(transportFeed.name);
            getWidgetViewHolder().alertText.setText(transportFeed.text);
            // Shows only the hour and minute, in the default locale, with no date.
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat date = new SimpleDateFormat("HH:mm");
            final Date dateValue = new Date(transportFeed.getCreatedAtMillis());
            getWidgetViewHolder().timeText.setText(date.format(dateValue));

            // The placeholder is applied to the request before into() starts loading the feed
            // image into the icon.
            final RequestBuilder<Drawable> glideRequest = Glide.with(getContext()).load(transportFeed.getImageUrl(getContext()));
            glideRequest.apply(RequestOptions.placeholderOf(R.drawable.placeholder));
            glideRequest.into(getWidgetViewHolder().icon);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_widget_transport;
    }

    @Override
    protected String getNoDataTitle() {
        return getString(R.string.widget_transport_no_alerts);
    }

    @Override
    protected WidgetViewHolder getWidgetViewHolder(View view) {
        return new TransportViewHolder(view);
    }

    @Override
    public TransportViewHolder getWidgetViewHolder() {
        return mTransportViewHolder;
    }

    @Override
    protected void initHolder(View view) {
        mTransportViewHolder = (TransportViewHolder) getWidgetViewHolder(view);
    }

    @Override
    public void makeRequest() {
        final Bundle bundle = new Bundle();
        // Asks the data service for only those selected feeds that currently have alerts.
        bundle.putBoolean("only_transport_with_alerts", true);
        addAutoRefresh(bundle, getUpdateInterval(), WorkerType.GET_SELECTED_TRANSPORT_FEEDS);
        loadRequest(WorkerType.GET_SELECTED_TRANSPORT_FEEDS, bundle);
        onStartLoadingData();
    }

    @Override
    public void onDetailsClick() {
        super.onDetailsClick();

        // The detail page opens only when this card sits inside a PagerWidgetFragment. Otherwise
        // only the base handling runs.
        if (getParentFragment() instanceof PagerWidgetFragment) {
            ((PagerWidgetFragment) getParentFragment()).openDetailsPage(WidgetTransportDetailFragment.newInstance());
        }
    }

    @Override
    public long onGetUpdateDate() {
        // The base value is ignored. The date comes from the transport timestamp that onLoadedData
        // stores.
        super.onGetUpdateDate();

        return AppPreferences.getLastUpdateOfTransport(getContext());
    }

    @Override
    public void onLoadedData(final boolean hasData) {
        // Stores the current time only when an alert is shown, so an empty load keeps the previous
        // timestamp.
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
                mTransportDetailses = resultData.getParcelableArrayList("result");

                // The sort changes the stored list in place, and only index 0 is displayed. For
                // example, if three feeds come back, whichever sorts first is shown and the other
                // two are not.
                if (mTransportDetailses != null && !mTransportDetailses.isEmpty()) {
                    Collections.sort(mTransportDetailses);
                    refreshUI(mTransportDetailses.get(0));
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
        // The base title shows the widget name, while title3 in the holder shows the feed name.
        getWidgetViewHolder().title.setText(getString(R.string.widget_transport_my_transports));
    }

    /**
     * Adds the views for one feed to the base holder: icon, feed name, alert text and time.
     */
    protected static class TransportViewHolder extends WidgetViewHolder {

        public ImageView icon;

        public TextView title3;

        public TextView alertText;

        public TextView timeText;

        public TransportViewHolder(final View normalView) {
            super(normalView);
            icon = (ImageView) normalView.findViewById(R.id.widget_main_icon);
            title3 = (TextView) normalView.findViewById(R.id.widget_main_title);
            timeText = (TextView) normalView.findViewById(R.id.transport_time);
            alertText = (TextView) normalView.findViewById(R.id.transport_alert);
        }
    }
}
