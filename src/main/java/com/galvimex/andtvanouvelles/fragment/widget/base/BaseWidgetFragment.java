/*
 * Base for dashboard widget cards. onCreateView inflates an overridable shell and places the
 * subclass layout from getLayoutResId inside its content container. onViewCreated builds the view
 * holder, wires the card, the forward arrow and the action button to overridable click hooks, and
 * then calls makeRequest right away. onStartLoadingData and onLoadedData switch a ViewSwitcher
 * between content (child 0) and a loading or no-data page (child 1). On success the subtitle shows
 * the date returned by onGetUpdateDate, and failed data requests route to onLoadedData(false).
 */
package com.galvimex.andtvanouvelles.fragment.widget.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.galvimex.andtvanouvelles.data.DataService;
import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseWidgetFragment extends NetcoDataFragment {

    public static final String TAG = "BaseWidgetFragment";

    private WidgetViewHolder mWidgetViewHolder;

    /**
     * One listener instance is shared by the arrow and the card, so both open the same details
     * hook.
     */
    private View.OnClickListener mOnDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDetailsClick();
        }
    };

    /**
     * Action mode shows a text button labelled by getActionName and hides the forward arrow, and
     * normal mode does the reverse. Both views are dereferenced without checks, so a layout that
     * uses this needs both of them.
     */
    protected void changeMode(boolean isActionMode) {
        if (isActionMode) {
            getWidgetViewHolder().actionButton.setText(getActionName());
        }
        getWidgetViewHolder().actionButton.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
        getWidgetViewHolder().arrowForward.setVisibility(isActionMode ? View.GONE : View.VISIBLE);
    }

    protected String getActionName() {
        return "";
    }

    protected int getBaseContentLayoutId() {
        return R.layout.fragment_widget_base_container;
    }

    /**
     * Subclasses must override this with a real layout, because onCreateView inflates whatever id
     * is returned.
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected String getNoDataTitle() {
        return getString(R.string.widget_transport_no_alerts);
    }

    /**
     * The configured interval is treated as seconds and turned into milliseconds, for example 300
     * becomes 300000.
     */
    protected int getUpdateInterval() {
        return getConfig().getWidget().getUpdateInterval() * 1000;
    }

    /**
     * Formats epoch milliseconds as weekday, day and month name in Canadian French. A value of
     * zero or below returns an empty string, which is what the default onGetUpdateDate gives, so
     * the subtitle ends up blank.
     */
    protected String getUpdatedDate(long date) {
        String title;
        if (date > 0) {
            title = new SimpleDateFormat("EEEE d MMMM", Locale.CANADA_FRENCH).format(new Date(date));
            return title;
        } else {
            return "";
        }
    }

    public WidgetViewHolder getWidgetViewHolder() {
        return mWidgetViewHolder;
    }

    /**
     * Factory hook whose result initHolder stores. Subclasses override it to return a holder with
     * more views.
     */
    protected WidgetViewHolder getWidgetViewHolder(View root) {
        return new WidgetViewHolder(root);
    }

    protected void initHolder(View root) {
        mWidgetViewHolder = getWidgetViewHolder(root);
    }

    public void makeRequest() {
    }

    public void onBackClick() {
        Log.d(TAG, "onBackClick");
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shell is inflated unattached because the fragment manager adds it. The subclass
        // layout is attached into widget_content_container.
        View root = inflater.inflate(getBaseContentLayoutId(), container, false);

        @LayoutRes int mainLayoutRes = getLayoutResId();
        ViewGroup contentContainer = root.findViewById(R.id.widget_content_container);
        inflater.inflate(mainLayoutRes, contentContainer, true);

        return root;
    }

    public void onDetailsClick() {
        // implementation for extend
        Log.d(TAG, "onDetailsClick");
    }

    public long onGetUpdateDate() {
        return 0;
    }

    /**
     * The isAdded check guards getString inside getNoDataTitle, which needs an attached fragment.
     * subTitle is checked because not every layout has one.
     */
    public void onLoadedData(boolean isSucceed) {
        getWidgetViewHolder().switcher.setDisplayedChild(isSucceed ? 0 : 1);

        if (!isSucceed) {
            getWidgetViewHolder().noDataText.setVisibility(View.VISIBLE);
            if (isAdded()) {
                getWidgetViewHolder().noDataText.setText(getNoDataTitle());
            }
            getWidgetViewHolder().progressBar.hide();
        } else {
            if (getWidgetViewHolder().subTitle != null) {
                getWidgetViewHolder().subTitle.setText(getUpdatedDate(onGetUpdateDate()));
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {
        super.onRequestFinishedError(type, data);
        onLoadedData(false);
    }

    /**
     * Clears any earlier no-data text so a new load shows only the spinner on child 1.
     */
    public void onStartLoadingData() {
        getWidgetViewHolder().switcher.setDisplayedChild(1);
        getWidgetViewHolder().progressBar.show();

        getWidgetViewHolder().noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The holder must exist before any listener is wired or any load callback touches views.
        // Arrow and card are optional in the layout, but the action button is not.
        initHolder(view);
        if (getWidgetViewHolder().arrowForward != null) {
            getWidgetViewHolder().arrowForward.setOnClickListener(mOnDetailsClickListener);
        }

        if (getWidgetViewHolder().cardContainer != null) {
            getWidgetViewHolder().cardContainer.setOnClickListener(mOnDetailsClickListener);
        }

        getWidgetViewHolder().actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWidgetActionClick();
            }
        });

        // The request starts only after the views and listeners are ready, so loading callbacks
        // always find a holder.
        makeRequest();
    }

    public void onWidgetActionClick() {
        Log.d(TAG, "onWidgetActionClick");
    }

    public static class WidgetViewHolder {

        public View cardContainer;
        public View arrowForward;
        public TextView actionButton;

        public TextView subTitle;
        public ContentLoadingProgressBar progressBar;

        public ViewSwitcher switcher;

        public TextView title;
        public TextView noDataText;

        /**
         * Views are looked up by id, and ids absent from the inflated layout leave their fields
         * null.
         */
        public WidgetViewHolder(View root) {
            title = root.findViewById(R.id.widget_title);
            subTitle = root.findViewById(R.id.widget_sub_title);
            TextView notification = root.findViewById(R.id.widget_notification);
            arrowForward = root.findViewById(R.id.widget_arrow_forward);
            actionButton = root.findViewById(R.id.widget_action);
            noDataText = root.findViewById(R.id.widget_no_data);
            cardContainer = root.findViewById(R.id.widget_card_container);
            switcher = root.findViewById(R.id.viewSwitcher);
            progressBar = root.findViewById(R.id.loader_progress);
        }
    }
}
