/*
 * Base for a widget screen made of a back button, a ViewSwitcher, a progress bar and a no-data
 * label. onCreateView inflates a fixed shell with a fixed content layout inside it. onViewCreated
 * then builds the view holder through an overridable factory, so subclasses can return a richer
 * holder, and wires the back button to the activity's back handling. onStartLoadingData and
 * onLoadedData flip the switcher: child 1 shows loading or no data, and child 0 shows content. A
 * failed data request lands in onLoadedData(false), and the soft keyboard is hidden whenever the
 * fragment stops.
 */
package com.galvimex.andtvanouvelles.fragment.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.galvimex.andtvanouvelles.data.DataService;
import com.nurun.lcn.R;

public class BaseLoadingWidgetFragment extends NetcoDataFragment {

    public static final String TAG = "BaseLoadingWidgetFragment";

    private LoadingViewHolder mWidgetViewHolder;

    /**
     * The focused view's window token is needed to hide the keyboard, so nothing happens when the
     * window has no focus. getActivity() is dereferenced, so the fragment must be attached.
     */
    public void closeKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    protected String getNoDataTitle() {
        return getString(R.string.widget_info_not_available);
    }

    public LoadingViewHolder getWidgetViewHolder() {
        return mWidgetViewHolder;
    }

    /**
     * Factory hook for subclasses. initHolder stores whatever it returns, and all view access
     * below goes through getWidgetViewHolder().
     */
    protected LoadingViewHolder getWidgetViewHolder(View root) {
        return new LoadingViewHolder(root);
    }

    protected void initHolder(View root) {
        mWidgetViewHolder = getWidgetViewHolder(root);
    }

    public void makeRequest() {

    }

    public void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * The shell is not attached to the container because the fragment manager adds it. The content
     * layout is attached to widget_content_container so it becomes that view's child.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_widget_search_base, container, false);

        int mainLayoutRes = R.layout.fragment_widget_search_content;
        ViewGroup contentContainer = root.findViewById(R.id.widget_content_container);
        inflater.inflate(mainLayoutRes, contentContainer, true);
        return root;
    }

    public void onDetailsClick() {

    }

    public long onGetUpdateDate() {
        return 0;
    }

    /**
     * Success shows child 0 and leaves the loader page untouched. Failure stays on child 1 and
     * swaps the spinner for the no-data text, so the same page serves both states.
     */
    public void onLoadedData(boolean isSucceed) {
        getWidgetViewHolder().switcher.setDisplayedChild(isSucceed ? 0 : 1);

        if (!isSucceed) {
            getWidgetViewHolder().noDataText.setVisibility(View.VISIBLE);
            getWidgetViewHolder().noDataText.setText(getNoDataTitle());
            getWidgetViewHolder().progressBar.hide();
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WorkerType type, Bundle data) {
        super.onRequestFinishedError(type, data);
        onLoadedData(false);
    }

    /**
     * Clears any earlier no-data text, so a retry after a failure shows only the spinner.
     */
    public void onStartLoadingData() {
        getWidgetViewHolder().switcher.setDisplayedChild(1);
        getWidgetViewHolder().progressBar.show();

        getWidgetViewHolder().noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after the superclass stop, so a keyboard opened from a search field in this screen
        // does not stay up once the screen is gone.
        closeKeyboard();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The holder is null until this runs, so every getWidgetViewHolder() use must come after
        // this point.
        initHolder(view);
        getWidgetViewHolder().backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    public void onWidgetActionClick() {
    }

    protected static class LoadingViewHolder {

        public View backButton;

        public ContentLoadingProgressBar progressBar;
        public ViewSwitcher switcher;
        public TextView noDataText;

        /**
         * Each field is looked up by id. Any id missing from the inflated layout leaves that field
         * null, and backButton must exist because onViewCreated uses it without a check.
         */
        public LoadingViewHolder(View root) {
            noDataText = root.findViewById(R.id.widget_no_data);
            switcher = root.findViewById(R.id.viewSwitcher);
            progressBar = root.findViewById(R.id.loader_progress);
            RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
            backButton = root.findViewById(R.id.action_widget_back);
        }
    }
}
