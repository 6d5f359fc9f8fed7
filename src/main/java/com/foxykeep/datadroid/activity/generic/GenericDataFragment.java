package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.activity.RequestFinishedListener;
import com.foxykeep.datadroid.activity.RequestManager;

import java.util.HashMap;

public abstract class GenericDataFragment<T extends Enum<T>> extends Fragment implements RequestFinishedListener {

    /**
     * Starts false, so the first onResume schedules nothing. Timers begin only when a registered
     * request finishes, and again after each pause and resume. While true, it also stops
     * completions from rescheduling.
     */
    protected boolean mIsPaused;

    private RequestManager mRequestListener;

    protected Handler mHandler;

    private HashMap<Runnable, Long> mRunnables;
    private SparseArray<Runnable> mWorkerTypesRunnables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before mHandler and the maps are set, so an override of createRequestListener must
        // not use them.
        mRequestListener = createRequestListener(savedInstanceState);

        mHandler = new Handler();

        // Both maps exist only after onCreate, so calling addAutoRefresh before super.onCreate
        // throws a NullPointerException.
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    /**
     * Creates the {@link RequestManager} used by this fragment, bound to the
     * hosting activity and reporting to this fragment. Subclasses can
     * override this method to supply another one.
     */
    protected RequestManager createRequestListener(Bundle savedInstanceState) {
        return new RequestManager(getActivity(), savedInstanceState, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRequestListener.onDestroy();
    }

    @Override
    public void onResume() {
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
    public void onPause() {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mRequestListener.onSaveInstanceState(outState);
    }

    /**
     * Sub classes of this class must implement this method in order to return
     * the {@link Enum} corresponding to the given ordinal.
     */
    protected abstract T getWorkerTypeByOrdinal(int workerTypeOrdinal);

    public void onCacheRequestFinishedSuccess(int workerTypeOrdinal, Bundle resultData) {
        // Do nothing by default.
    }

    public abstract void onRequestFinishedSuccess(T workerType, Bundle resultData);

    public abstract void onRequestFinishedError(T workerType, Bundle resultData);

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
    public void loadRequest(T worker, Bundle params) {
        loadRequest(worker, params, false);
    }

    /**
     * Start the request corresponding to the given operation with the given
     * parameters and the given {@code bypassCache} flag.
     */
    public void loadRequest(T workerType, Bundle params, boolean bypassCache) {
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
    public void invalidateRequest(T workerType) {
        invalidateRequest(workerType.ordinal());
    }

    /**
     * Add to have the given request automatically refreshed alone with the
     * given parameters every 'x' millis.
     */
    protected void addAutoRefresh(final Bundle params, long intervalMillis,
                                  final T workerType) {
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
    protected void addAutoRefresh(long intervalMillis, T workerType) {
        // The cast picks the Bundle overload. A bare null would also match the Runnable overload,
        // and the call would not compile.
        addAutoRefresh((Bundle) null, intervalMillis, workerType);
    }

    /**
     * Add to have the given request automatically refreshed every 'x' millis.
     */
    protected void addAutoRefresh(Runnable runnable, long intervalMillis,
                                  T workerType) {
        Runnable previous = mWorkerTypesRunnables.get(workerType.ordinal());
        if (previous != null) {
            mRunnables.remove(previous);
        }
        mRunnables.put(runnable, intervalMillis);
        // A later call for the same worker type replaces the runnable found here.
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    /**
     * Removing first keeps at most one pending post per runnable. The delay counts from
     * completion, so with 10000 ms and a request lasting 500 ms, refreshes start about 10500 ms
     * apart.
     */
    private void onRequestFinished(Runnable runnable) {
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
            long delay = mRunnables.get(runnable);

            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerTypeOrdinal,
                                         Bundle resultData) {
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

    /**
     * Valid only while the view exists. getView() returns null before onCreateView returns and
     * after onDestroyView, and then this throws a NullPointerException.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }
}
