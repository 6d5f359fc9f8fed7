/*
 * Shows a profile screen listing filter categories and sections, followed by a radio row and a
 * settings footer. onCreate starts the section load through a presenter and shows a loader. When
 * the LiveData delivers data, each node is coloured from its category config, saved to preferences
 * and appended after the general filter categories to build the adapter. Picking a row stores its
 * section id and finishes the activity; a preference listener, active only between onResume and
 * onPause, logs filter changes and rebinds the list. isMenuItemClicked blocks repeated settings
 * taps until onResume or a goWeb failure clears it.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.init.models.Category;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.core.ServiceLocator;
import com.galvimex.andtvanouvelles.fmc.PushRegistrar;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.presenter.ObjectPresenter;
import com.galvimex.andtvanouvelles.presenter.ParentSectionsPresenter;
import com.galvimex.andtvanouvelles.provider.FeedsDatabaseHelper;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.nurun.lcn.R;
import app.resource.Resource;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AudioBaseActivity {

    private static final String TAG = "ProfileActivity";
    private static final int MIN_CACHE_SIZE = 1;
    private static final int MAX_CACHE_SIZE = 20;
    private RecyclerView mRecycler;
    private ProfileAdapter mAdapter;
    private ParentSectionsPresenter menuViewModel;
    private ObjectPresenter cacheNewsViewModel;
    private ContentLoadingProgressBar loadingProgress;
    private ArrayList<Node> mainCategoryList;

    /**
     * Set by the first tap on a settings footer item so that later taps return early, and cleared
     * in onResume and when goWeb cannot open a URL.
     */
    private boolean isMenuItemClicked;

    /**
     * Kept in a field because SharedPreferences holds its change listeners only by weak reference.
     * Only two keys lead to a rebind: the push-registration flag, and the sections API id, which
     * also sends a SELECT_A_FILTER event named after the category found for the new id.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs,
                                              final String key) {
            if (TextUtils.equals(key, getString(R.string.prefs_gcm_registered))) {
                // The adapter stays null until the first LiveData delivery, so a change before
                // then has nothing to rebind.
                if (mAdapter == null){
                    return;
                }
            } else if (TextUtils.equals(key, getString(R.string.prefs_sections_api_id)))
            {
                String currentSection = AppPreferences.getSectionsApiId(ProfileActivity.this);
                String currentCategoryName = AppUtils.findCategory(ProfileActivity.this, currentSection)
                    .getName();
                NewsAnalytics.sendUserEvent(ProfileActivity.this,
                    NewsAnalytics.NewsEvent.SELECT_A_FILTER,
                    currentCategoryName, getTagScreenName(), "menu_filter"
                );

                // The analytics event above has already been sent, so only the rebind is skipped
                // when the list is not built yet.
                if (mAdapter == null) {
                    return;
                }
            } else {
                return;
            }

            // A rebind re-reads the alert switch state and the bookmark count in the footer. The
            // highlighted row comes from the adapter's selectedSectionId, which is not re-read
            // here.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected boolean isShouldShowToolbarAudioAction() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the presenter to this activity, so it and its LiveData survive
        // configuration changes.
        menuViewModel = ViewModelProviders.of(this).get(ParentSectionsPresenter.class);
        loadingProgress = findViewById(R.id.loader_progress);
        // Starting the load before the observer is attached loses nothing, because LiveData hands
        // its latest value to an observer once it becomes active.
        menuViewModel.loadParentSections();
        loadingProgress.show();
        cacheNewsViewModel = ViewModelProviders.of(this).get(ObjectPresenter.class);


        // When data is null the loader stays visible and no adapter is built.
        menuViewModel.getLiveData().observe(this, new Observer<Resource<List<? extends Node>>>() {
            @Override
            public void onChanged(Resource<List<? extends Node>> listResource) {
                List data = listResource.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        Node news = (Node) data.get(i);
                        // Each node takes its colour and DFP path from the config category with
                        // the same section id, before the list is saved below.
                        Category category = getConfig().getCategoryById(ProfileActivity.this, news.getSectionId());
                        news.setColor(category.getColor());
                        news.setDfpPath(category.getDfpPath());
                    }
                    // Saved after colouring, so the stored sections carry the copied colour and
                    // DFP path.
                    AppPreferences.setSections(ProfileActivity.this, data);
                    List categories = new ArrayList();
                    mainCategoryList= new ArrayList<>();
                    // Rows are ordered as general filter categories, then mainCategoryList, then
                    // sections. For example, 2 filters and 5 sections give 7 items, and the
                    // adapter appends 2 more, for 9 rows.
                    categories.addAll(getConfig().getGeneralFilterCategories(ProfileActivity.this));
                    categories.addAll(mainCategoryList);
                    categories.addAll(data);
                    ServiceLocator.instance.getInitConfig().getContentAvailability();

                    loadingProgress.hide();
                    // Each delivery replaces the adapter, so selectedSectionId is read from
                    // preferences again.
                    mAdapter = new ProfileAdapter(categories);
                    mRecycler.setAdapter(mAdapter);
                }
            }
        });

        // Assigned after the observer is registered. That is still in time, because LiveData does
        // not dispatch before the activity is started.
        mRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The home button shows a clear icon, and onOptionsItemSelected treats it as a close.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_content_clear);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                // Uses the same slide animation as the back press, so both ways of leaving look
                // the same.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so preference writes made while paused,
        // including those made just before finishing, do not reach the listener afterwards.
        AppPreferences.getPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the settings footer after returning from a screen or browser it launched.
        isMenuItemClicked = false;
        AppPreferences.getPreferences(this)
                .registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

        // Rebinding on resume shows bookmark or alert changes made in other screens.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTagScreenName() {
        return "Profile";
    }

    /**
     * Items mix Node rows, Category rows and Integer markers, and each marker's value is its own
     * view type.
     */
    public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> items = new ArrayList<>();
        String selectedSectionId = "";

        /**
         * Copies the given rows and then appends the two fixed marker rows, so the footer always
         * comes last.
         */
        ProfileAdapter(List<Object> items) {
            this.items.clear();
            selectedSectionId = AppPreferences.getSectionsApiId(getApplicationContext());
            this.items.addAll(items);

            // Radio row and settings footer follow the categories
            this.items.add(Integer.valueOf(3));
            // SETTINGS is 1 and the 3 above equals PODCASTS, so getItemViewType maps these markers
            // directly to the radio and settings layouts.
            this.items.add(Integer.valueOf(SETTINGS));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Node is checked first and maps to SECTION, and Category maps to CATEGORY. Anything
            // else is cast to Integer and used as the type, so a row of any other class would
            // throw ClassCastException. For example, the marker 3 yields PODCASTS.
            Object item = items.get(position);
            if (item instanceof Node){
                return SECTION;
            }
            if (item instanceof Category)
                return CATEGORY;

            return (Integer) items.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // SECTION has no case of its own and falls to the default branch, which inflates the
            // same layout as CATEGORY.
            switch (viewType){
                case CATEGORY:
                    final View v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.profile_list_item_filter_category, parent, false);
                    viewHolder = new CategoryViewHolder(v);
                    break;
                case SETTINGS:
                    final View vs = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.profile_list_item_settings, parent, false);
                    viewHolder = new SettingsViewHolder(vs);
                    break;
                case PODCASTS:
                    final View vp = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.profile_list_item_radio, parent, false);
                    // The radio row reuses SettingsViewHolder, but its bind below touches only
                    // itemView.
                    viewHolder = new SettingsViewHolder(vp);
                    break;
                default:
                    final View vc = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.profile_list_item_filter_category, parent, false);
                    viewHolder = new CategoryViewHolder(vc);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            // Dispatch uses the holder's type, which matches the layout chosen in
            // onCreateViewHolder.
            final int viewType = holder.getItemViewType();
            switch (viewType){
                case SECTION:
                    bindSection((CategoryViewHolder)holder);
                    break;
                case CATEGORY:
                    bindCategory((CategoryViewHolder)holder);
                    break;
                case SETTINGS:
                    bindSettings((SettingsViewHolder)holder);
                    break;
                case PODCASTS:
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openJdmApp();
                            NewsAnalytics.sendDownloadAppEvent(holder.itemView.getContext(), "gtm_event");
                        }
                    });
                    break;
            }

        }

        void bindSection(final CategoryViewHolder categoryviewHolder) {
            // The Node is resolved from the holder position at bind time and captured by the click
            // listener.
            final Node node = (Node) items.get(categoryviewHolder.getAdapterPosition());
            categoryviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    String sectionId = node.getSectionId();
                    // A radio id calls sendPlaylistData and leaves the screen open. A
                    // feed-category match opens the other app and finishes without changing the
                    // stored section. Any other id is stored as the selected section before
                    // finishing.
                    if (AppUtils.isRadio(sectionId)){
                        sendPlaylistData();
                    } else {
                        if (AppUtils.matchesFeedCategory(sectionId)){
                            AppUtils.openTvaSportsApp(ProfileActivity.this);
                        } else {
                            AppPreferences.setSectionsApiId(view.getContext(), node.getSectionId());
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });

            // Both views take the node colour, but the background band is shown only for the
            // selected section.
            categoryviewHolder.backgroundView.setBackgroundColor(node.getColor());
            categoryviewHolder.backgroundView.setVisibility(
                    selectedSectionId.equals(node.getSectionId()) ? View.VISIBLE : View.GONE);
            categoryviewHolder.titleView.setText(node.getLabel());
            categoryviewHolder.colorView.setBackgroundColor(node.getColor());
        }

        private void bindCategory(final CategoryViewHolder categoryViewHolder) {
            final Category category = (Category) items.get(categoryViewHolder
                    .getAdapterPosition());

            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // The field is updated before finishing, and the id is saved to preferences.
                    selectedSectionId = category.getId();
                    AppPreferences.setSectionsApiId(view.getContext(), selectedSectionId);

                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            categoryViewHolder.backgroundView.setBackgroundColor(category.getColor());
            // TextUtils.equals treats two nulls as equal and does not throw when either side is
            // null.
            categoryViewHolder.backgroundView.setVisibility(TextUtils.equals(selectedSectionId,
                    category.getId()) ? View.VISIBLE : View.GONE);
            categoryViewHolder.titleView.setText(category.getName());
            categoryViewHolder.colorView.setBackgroundColor(category.getColor());

            // -1 marks "no icon". Only the home filter id gets one, and since resource ids are
            // positive the > 0 test separates the two cases.
            int iconResId = -1;
            if (TextUtils.equals(category.getId(), "general_home_filter_id")){
                iconResId = R.drawable.ic_filter_home;
            }

            if (iconResId > 0) {
                categoryViewHolder.iconView.setVisibility(View.VISIBLE);
                categoryViewHolder.iconView.setBackgroundResource(iconResId);
            } else {
                categoryViewHolder.iconView.setVisibility(View.GONE);
            }
        }

        /**
         * One listener serves all four footer views and switches on the view id. The flag is set
         * before the switch, and the policy and favorites branches never clear it, so it stays set
         * until onResume.
         */
        private View.OnClickListener settingsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (isMenuItemClicked) {
                    return;
                }

                isMenuItemClicked = true;

                switch (view.getId()) {
                    case R.id.facebook:
                        NewsAnalytics.sendUserEvent(ProfileActivity.this, NewsAnalytics.NewsEvent.ABOUT_FB, null,
                                                getTagScreenName(), "learnmore_tvan_faceboook");
                        // goWeb clears the flag when nothing can handle the URL, so the item can
                        // be tapped again.
                        goWeb(getConfig().getProfileFacebookUrl());
                        break;
                    case R.id.about_app:
                        goWeb(getConfig().getProfileAboutUrlAnd());

                        NewsAnalytics.sendUserEvent(ProfileActivity.this, NewsAnalytics.NewsEvent.ABOUT,null,
                            getTagScreenName(), "learnmore_about");
                        break;
                    case R.id.policy:
                        startActivity(PrivacyPolicyActivity.Companion.getLaunchIntent(view.getContext()));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case R.id.action_favorites:
                        startActivity(FavoritesActivity.getLaunchIntent(view.getContext()));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                }
            }
        };

        void bindSettings(final SettingsViewHolder settingsViewHolder) {
            // The stored alert state is read on every bind, so a rebind reflects changes from
            // elsewhere.
            settingsViewHolder.alertsSwitch.setChecked(AppPreferences.isAlertsEnabled(
                    settingsViewHolder.itemView.getContext()));
            settingsViewHolder.alertsSwitch
                .setOnCheckedChangeListener((buttonView, isChecked) ->
                    onAlertsToggled(settingsViewHolder,buttonView,isChecked));

            // Tapping the whole container flips the switch, which then runs onAlertsToggled like a
            // direct toggle.
            settingsViewHolder.alertsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    settingsViewHolder.alertsSwitch.toggle();
                }
            });

            settingsViewHolder.facebookView.setOnClickListener(settingsClickListener);
            settingsViewHolder.aboutAppView.setOnClickListener(settingsClickListener);
            settingsViewHolder.favoritesText.setOnClickListener(settingsClickListener);
            settingsViewHolder.policyView.setOnClickListener(settingsClickListener);
            // Re-enabling on each bind undoes the container disable done in onAlertsToggled.
            settingsViewHolder.alertsSwitch.setEnabled(true);
            settingsViewHolder.alertsContainer.setEnabled(true);

            if (settingsViewHolder.favoritesText != null) {
                Drawable dr_white = getResources().getDrawable(R.drawable.ic_bookmark_white);
                Drawable dr_yellow = getResources().getDrawable(R.drawable.ic_bookmark_yellow);

                // One or more favorites rows gives the yellow icon. Zero rows, which is also what
                // a failed query returns, gives the white one.
                int countOfBookmarks = getBookmarkedNewsCount();

                if (countOfBookmarks == 0) {
                    // setCompoundDrawables draws nothing without bounds, so both icons are sized
                    // to 60 by 60 pixels first.
                    dr_white.setBounds(0, 0, 60, 60);
                    settingsViewHolder.favoritesText.setCompoundDrawables(dr_white, null, null, null);
                } else {
                    dr_yellow.setBounds(0, 0, 60, 60);
                    settingsViewHolder.favoritesText.setCompoundDrawables(dr_yellow, null, null, null);
                }
            }
        }

        private void onAlertsToggled(final SettingsViewHolder settingsViewHolder, final CompoundButton buttonView, final boolean isChecked) {
            // The new state is saved before PushRegistrar.refresh is called. Then the matching
            // analytics event is sent and the alertActive user property is set to Yes or No.
            AppPreferences.setAlertsEnabled(buttonView
                    .getContext(), isChecked);

            PushRegistrar.instance.refresh(buttonView.getContext());
            if (isChecked) {
                NewsAnalytics.sendUserEventForScreen(ProfileActivity.this, NewsAnalytics.NewsEvent.NOTIFICATION_SWITCH, null, "subscribe_notifications");
                NetcoApplication.firebaseAnalytics.setUserProperty("alertActive", "Yes");
            } else {
                NewsAnalytics.sendUserEventForScreen(ProfileActivity.this, NewsAnalytics.NewsEvent.NOTIFICATION_UNSWITCH, null, "unsubscribe_notifications");
                NetcoApplication.firebaseAnalytics.setUserProperty("alertActive", "No");
            }
            // The container ignores taps until the next bind re-enables it, but the switch itself
            // stays enabled.
            settingsViewHolder.alertsContainer.setEnabled(false);
        }

        private void openJdmApp() {
            String packageName = "com.galvimex.andjdm";
            // A null launch intent means the package cannot be launched. The fallback tries the
            // store's market URI, and if no activity handles that, it opens the store's https
            // page.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id="
                            + packageName)));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // The early return keeps the shared transition call below from running a
                    // second time.
                    return;
                } catch (final ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
                }
            }

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        /**
         * View type constants, which must match the Integer markers appended in the constructor.
         */
        private static final int SECTION = 0;

        private static final int SETTINGS = 1;

        private static final int CATEGORY = 2;

        private static final int PODCASTS = 3;

        /**
         * Used for both SECTION and CATEGORY rows, which share one layout.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            final View backgroundView;
            public final TextView titleView;
            public final ImageView iconView;
            final View colorView;

            CategoryViewHolder(final View v) {
                super(v);
                colorView = v.findViewById(R.id.category_color);
                backgroundView = v.findViewById(R.id.color_background);
                titleView = (TextView) v.findViewById(R.id.title);
                iconView = (ImageView) v.findViewById(R.id.ic_category);
            }

        }

        /**
         * Holds the footer's controls. For the radio row, which uses the same holder, only
         * itemView is used.
         */
        class SettingsViewHolder extends RecyclerView.ViewHolder {
            private View facebookView;
            private TextView favoritesText;
            private View aboutTitleView;
            private View aboutAppView;
            private View policyView;
            private SwitchCompat alertsSwitch;
            private View alertsContainer;

            SettingsViewHolder(final View v) {
                super(v);

                favoritesText= (TextView) v.findViewById(R.id.action_favorites);
                alertsSwitch = (SwitchCompat) v.findViewById(R.id.toggle_alerts);
                alertsContainer = v.findViewById(R.id.alerts_container);

                facebookView = v.findViewById(R.id.facebook);
                aboutAppView = v.findViewById(R.id.about_app);
                aboutTitleView = v.findViewById(R.id.titleAbout);
                policyView = v.findViewById(R.id.policy);
            }

        }
    }

    /**
     * Checks for a handling activity before starting one. If there is none, only the tap guard is
     * cleared. If the start throws, the guard is cleared and a toast is shown.
     */
    private void goWeb(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            if (intent.resolveActivity(getPackageManager()) != null) {

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                isMenuItemClicked = false;
            }
        } catch (final ActivityNotFoundException e) {
            isMenuItemClicked = false;
            Toast.makeText(ProfileActivity.this,
                    R.string.action_not_support, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Counts the rows of the favorites table with an unfiltered query over all columns. Any
     * exception is logged and 0 is returned, and the cursor is closed in every case.
     */
    private int getBookmarkedNewsCount(){
        Cursor cursor = null;
        int cnt = 0;
        try {
            SQLiteDatabase database = FeedsDatabaseHelper.getInstance(getApplicationContext())
                    .getReadableDatabase();
            cursor = database
                    .query("favorites",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null);
         cnt =  cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, "getBookmarkedNewsCount: ", e.getCause());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }

}
