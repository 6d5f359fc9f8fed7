package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.DialogFragment;

import com.foxykeep.datadroid.activity.RequestFinishedListener;
import com.foxykeep.datadroid.activity.RequestManager;

import java.util.HashMap;

public abstract class GenericDataDialogFragment extends DialogFragment implements RequestFinishedListener {

    /**
     * This class never changes this flag. A refresh is rescheduled after every finished request
     * until a subclass sets it to true.
     */
    protected boolean mIsPaused;

    private RequestManager mRequestListener;

    protected Handler mHandler;

    private HashMap<Runnable, Long> mRunnables;
    private SparseArray<Runnable> mWorkerTypesRunnables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the hosting activity, since the fragment is attached before onCreate. Result
        // callbacks come back to this fragment.
        mRequestListener = new RequestManager(getActivity(), savedInstanceState, this);

        mHandler = new Handler();

        // Both maps exist only after onCreate, so calling addAutoRefresh before super.onCreate
        // throws a NullPointerException.
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (Runnable runnable : mRunnables.keySet()) {
            mHandler.removeCallbacks(runnable);
        }
        mRunnables.clear();

        mRequestListener.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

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
        // Removing first keeps at most one pending post per runnable. Refreshes are spaced by the
        // interval plus the request's own duration.
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
            long delay = mRunnables.get(runnable);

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
     * Passed to execute with every request; it is false for all ordinals unless overridden.
     */
    public boolean saveInSoftMemoryRequest(int workerTypeOrdinal) {
        return false;
    }
}
