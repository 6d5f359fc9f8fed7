/*
 * Shows a weather summary from the main feed: a six-column grid of days, the last update text and
 * the town, inside a block whose tap shows an alert message. The constructor inflates the layout
 * and turns off nested scrolling for the grid, and setWeatherFeed refills all views from the given
 * Weather each time it receives a non-null value. Passing null clears the stored feed but leaves
 * the views as they were.
 */
package com.galvimex.andtvanouvelles.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.ViewIds;
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather;
import com.galvimex.andtvanouvelles.pager.weather.WeatherAdapter;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.nurun.lcn.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * A custom view to render weather items from the main feed.
 */
public class WeatherFeedWidgetView extends FrameLayout {
    private final int layoutResId;
    private Weather weatherFeed;

    public WeatherFeedWidgetView(Context context) {
        this(context, null, 0, 6, null);
    }

    public WeatherFeedWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Subclasses may override getLayoutResId to inflate another layout, which must still contain
     * the recycler view and the other ids updateContent looks up.
     */
    public WeatherFeedWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.layoutResId = R.layout.home_list_item_feed_weather_widget;
        View rootView = inflate(context, this.getLayoutResId(), this);
        RecyclerView rvW = rootView.findViewById(ViewIds.recyclerViewId);
        Intrinsics.checkExpressionValueIsNotNull(rvW, "recycler_view");
        // So the grid does not take part in nested scrolling with an enclosing scrolling parent.
        rvW.setNestedScrollingEnabled(false);
    }

    public WeatherFeedWidgetView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final Weather getWeatherFeed() {
        return this.weatherFeed;
    }

    public final void setWeatherFeed(Weather value) {
        this.weatherFeed = value;
        if (value != null) {
            this.updateContent(value);
        }
    }

    protected int getLayoutResId() {
        return this.layoutResId;
    }

    private final void showDialogNoConnection(Context context, int uiResId) {
        // Shows the given string resource in an alert through AppUtils.
        AppUtils.showAlertDialog(context, uiResId, null, null);
    }

    private final void updateContent(Weather feed) {
        // Each update builds a fresh adapter and grid layout manager, so no rows from an earlier
        // feed carry over.
        final WeatherAdapter adapter = new WeatherAdapter();
        RecyclerView rvW = this.findViewById(ViewIds.recyclerViewId);
        Intrinsics.checkExpressionValueIsNotNull(rvW, "recycler_view");
        rvW.setLayoutManager(new GridLayoutManager(this.getContext(), 6));
        rvW = this.findViewById(ViewIds.recyclerViewId);
        Intrinsics.checkExpressionValueIsNotNull(rvW, "recycler_view");
        rvW.setAdapter(adapter);
        final ArrayList<Weather.DayWeather> days = feed.getAllDays();
        Intrinsics.checkExpressionValueIsNotNull(days, "feed.allWeatherDays");
        adapter.setDayWeathers(days);
        final TextView lastUpdateView = this.findViewById(ViewIds.weatherLastUpdate);
        Intrinsics.checkExpressionValueIsNotNull(lastUpdateView, "weather_last_update");
        String temp = feed.getTempDate();
        if (temp != null) {
            // Uppercases only the first character, so "mise à jour" becomes "Mise à jour"; a null
            // value clears the text.
            temp = kotlin.text.StringsKt.capitalize(temp);
        } else {
            temp = null;
        }
        lastUpdateView.setText(temp);
        TextView townView = this.findViewById(ViewIds.weatherCitySelected);
        Intrinsics.checkExpressionValueIsNotNull(townView, "weather_city_selected");
        townView.setText(feed.getTown());
        final FrameLayout blockView = this.findViewById(ViewIds.feedBlock);
        // The listener is replaced on each update and always shows the same
        // widget_feed_block_message alert, whatever feed is set.
        blockView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = WeatherFeedWidgetView.this.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                showDialogNoConnection(context, R.string.widget_feed_block_message);
            }
        });
    }
}
