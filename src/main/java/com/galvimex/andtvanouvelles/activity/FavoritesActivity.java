/*
 * Favorites screen. A FavoriteNewsFeedFragment shows the list, and a separate cursor loader over
 * the favorites content URI is used only to decide whether the empty view is visible. With zero
 * rows the empty view is shown and the app bar is expanded; otherwise the empty view is hidden.
 * The toolbar's up arrow finishes the activity, and the empty-state hint replaces a marker
 * character with a bookmark icon.
 */
package com.galvimex.andtvanouvelles.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.appbar.AppBarLayout;
import com.galvimex.andtvanouvelles.base.activities.AudioBaseActivity;
import com.galvimex.andtvanouvelles.data.DataService;
import com.galvimex.andtvanouvelles.provider.NewsContract;
import com.galvimex.andtvanouvelles.ui.newsfeed.FavoriteNewsFeedFragment;
import com.nurun.lcn.R;

public class FavoritesActivity extends AudioBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id for the favorites cursor. onCreateLoader builds a loader only for this id.
     */
    private static final int FAV_LOADER = 5555;
    private AppBarLayout mAppBar;
    private View mEmpty;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, FavoritesActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewGroup rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        final View content = findViewById(R.id.main_content);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mEmpty = findViewById(R.id.empty_view);
        // Replace the placeholder character in the hint with the bookmark icon
        ImageSpan img = new ImageSpan(this, R.drawable.ic_favorites_bookmark_small);
        String baseText = getString(R.string.favorites_hint);
        String favIcon = getString(R.string.favorite_span_char);
        // The span covers one character starting at the marker. If the marker is at index 10, end
        // is 11 and the icon replaces characters 10 to 11. If the marker is missing, indexOf gives
        // -1, end is 0, and setSpan is called with a start of -1.
        final int end = baseText.indexOf(favIcon) + 1;
        SpannableString favoriteText = new SpannableString(baseText);
        favoriteText.setSpan(img, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.favorites_hint)).setText(favoriteText);

        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FavoriteNewsFeedFragment contentFragment = new FavoriteNewsFeedFragment();
            fragmentTransaction.replace(R.id.fragment_container, contentFragment);
            fragmentTransaction.commit();
        }

        // initLoader reuses the existing loader after recreation, and the current row count
        // arrives in onLoadFinished again.
        getSupportLoaderManager().initLoader(FAV_LOADER, null, this);
    }

    @Override
    public String getTagScreenName() {
        return "Favorites";
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType,
                                         final Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(final DataService.WorkerType workerType,
                                       final Bundle resultData) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == FAV_LOADER) {
            // Only news_id is projected, because the activity reads just the number of rows.
            return new CursorLoader(this, NewsContract.FavoritesContract.FAVORITES_URI, new String[]{"news_id"}, null, null, null);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(data.getCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            // Expanding the app bar keeps the empty view in sight when the list has emptied.
            mAppBar.setExpanded(true);
        }
        else {
            mEmpty.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity instead of navigating to a parent screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
