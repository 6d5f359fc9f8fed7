package com.foxykeep.datadroid.activity.generic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.foxykeep.datadroid.activity.RequestFinishedListener;
import com.foxykeep.datadroid.activity.RequestManager;

import java.util.HashMap;

/**
 * <p>
 * This activity implements a {@link RequestFinishedListener} with an
 * extended support to refresh data.
 * </p>
 * Requests can be refreshed automatically every 'x' milliseconds.
 * <p/>
 * To use this, call {@link #addAutoRefresh(long, Enum)} after
 * {@code super.onCreate(Bundle)} has run.
 */
public abstract class GenericDataActivity extends FragmentActivity implements RequestFinishedListener {

    /**
     * Starts false, so the first onResume schedules nothing. Timers begin only when a registered
     * request finishes, and again after each pause and resume. While true, it also stops
     * completions from rescheduling.
     */
    private boolean mIsPaused;

    private RequestManager mRequestListener;

    private Handler mHandler;

    private HashMap<Runnable, Long> mRunnables;
    private SparseArray<Runnable> mWorkerTypesRunnables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestListener = new RequestManager(this, savedInstanceState, this);

        // Bound to the looper of the thread running onCreate, so refresh runnables run on that
        // thread.
        mHandler = new Handler();

        // Both maps exist only after onCreate, so calling addAutoRefresh before super.onCreate
        // throws a NullPointerException.
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRequestListener.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnable : mRunnables.keySet()) {
                // Each runnable is posted with its full interval again, not the time that was left
                // when paused.
                mHandler.postDelayed(runnable, mRunnables.get(runnable));
            }
        }
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnable : mRunnables.keySet()) {
                // Cancels pending refreshes; together with mIsPaused, nothing new is posted until
                // onResume.
                mHandler.removeCallbacks(runnable);
            }
        }
        mIsPaused = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The RequestManager state goes into the same bundle that its constructor receives in
        // onCreate after recreation.
        mRequestListener.onSaveInstanceState(outState);
    }

    /**
     * Sub classes of this class must implement this method in order to return
     * the {@link Enum} corresponding to the given ordinal.
     */
    protected abstract Enum getWorkerTypeByOrdinal(int workerTypeOrdinal);

    public void onCacheRequestFinishedSuccess(int workerTypeOrdinal, Bundle resultData) {
        // Do nothing by default.
    }

    public abstract void onRequestFinishedSuccess(Enum workerType, Bundle resultData);

    public abstract void onRequestFinishedError(Enum workerType, Bundle resultData);

    /**
     * Start the request corresponding to the given ordinal with the given
     * parameters.
     */
    public void loadRequest(int workerTypeOrdinal, Bundle params) {
        loadRequest(workerTypeOrdinal, params, false);
    }

    /**
     * Start the request corresponding to the given ordinal with the given
     * parameters and the given {@code bypassCache} flag.
     */
    public void loadRequest(int workerTypeOrdinal, Bundle params, boolean bypassCache) {
        // The enum overloads reach this method via ordinal(), so getWorkerTypeByOrdinal must map
        // each ordinal back to the same constant.
        mRequestListener.execute(workerTypeOrdinal, params, bypassCache, saveInSoftMemoryRequest(workerTypeOrdinal));
    }

    /**
     * Start the request corresponding to the given operation with the given
     * parameters.
     */
    public void loadRequest(Enum worker, Bundle params) {
        loadRequest(worker, params, false);
    }

    /**
     * Start the request corresponding to the given operation with the given
     * parameters and the given {@code bypassCache} flag.
     */
    public void loadRequest(Enum workerType, Bundle params, boolean bypassCache) {
        loadRequest(workerType.ordinal(), params, bypassCache);
    }

    /**
     * Invalidate the cache related to the request corresponding to the given
     * operation.
     */
    public void invalidateRequest(int workerTypeOrdinal) {
        mRequestListener.invalidate(workerTypeOrdinal, true);
    }

    /**
     * Invalidate the cache related to the request corresponding to the given
     * operation.
     */
    public void invalidateRequest(Enum workerType) {
        invalidateRequest(workerType.ordinal());
    }

    /**
     * Add to have the given request automatically refreshed alone with the
     * given parameters every 'x' millis.
     */
    protected void addAutoRefresh(final Bundle params, long intervalMillis,
                                  final Enum workerType) {
        addAutoRefresh(new Runnable() {

            @Override
            public void run() {
                // The cached result is dropped first so the reload is not answered from the cache.
                invalidateRequest(workerType);
                loadRequest(workerType, params);
            }
        }, intervalMillis, workerType);
    }

    /**
     * Add to have the given request automatically refreshed alone every 'x'
     * millis.
     */
    protected void addAutoRefresh(long intervalMillis, Enum workerType) {
        // The cast picks the Bundle overload. A bare null would also match the Runnable overload,
        // and the call would not compile.
        addAutoRefresh((Bundle) null, intervalMillis, workerType);
    }

    /**
     * Add to have the given request automatically refreshed every 'x' millis.
     */
    protected void addAutoRefresh(Runnable runnable, long intervalMillis,
                                  Enum workerType) {
        mRunnables.put(runnable, intervalMillis);
        // A later call for the same worker type replaces the runnable found here.
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    private void onRequestFinished(Runnable runnable) {
        // Only reschedules while resumed, and only runnables registered through addAutoRefresh.
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
            long delay = mRunnables.get(runnable);

            // Removing first keeps at most one pending post per runnable. The delay counts from
            // completion, so with 60000 ms and a request lasting 2000 ms, refreshes start about
            // 62000 ms apart.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerTypeOrdinal,
                                         Bundle resultData) {
        // The subclass callback runs before the next refresh is scheduled, on success and on error
        // alike.
        onRequestFinishedSuccess(getWorkerTypeByOrdinal(workerTypeOrdinal), resultData);

        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerTypeOrdinal) != null) {
            onRequestFinished(mWorkerTypesRunnables.get(workerTypeOrdinal));
        }
    }

    @Override
    public void onRequestFinishedError(int workerTypeOrdinal, Bundle resultData) {
        onRequestFinishedError(getWorkerTypeByOrdinal(workerTypeOrdinal), resultData);

        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerTypeOrdinal) != null) {
            onRequestFinished(mWorkerTypesRunnables.get(workerTypeOrdinal));
        }
    }

    /**
     * When no activity is found, clears the component of intents aimed at
     * HTC's linkify dispatcher and starts the intent again.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component makes the intent implicit, so it is resolved again by its
            // action and data. Any other intent is retried unchanged, and a second
            // ActivityNotFoundException reaches the caller.
            if (intent.getComponent() != null
                    && ".HtcLinkifyDispatcherActivity".equals(intent
                    .getComponent().getShortClassName())) {
                intent.setComponent(null);
            }
            super.startActivity(intent);
        }
    }

    public boolean saveInSoftMemoryRequest(int workerTypeOrdinal) {
        // Passed to execute with every request; it is false for all ordinals unless overridden.
        return false;
    }
}
