/*
 * Each request is recorded as a Bundle of worker ordinal, params and flags. execute adds it to
 * mRunning, resolves the service for WorkerService.ACTION_REQUEST in this package, and attaches a
 * main-looper ResultReceiver that clears the record on the final result and routes the result code
 * to the listener. onSaveInstanceState stores mRunning, and the constructor replays those records
 * through execute.
 */
package com.foxykeep.datadroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.foxykeep.datadroid.service.WorkerService;

import java.util.ArrayList;

/**
 * Sends requests to the app's WorkerService (the service declared in the manifest for
 * WorkerService.ACTION_REQUEST) and hands their results to the listener on the main thread.
 * Requests still running when the screen saves its state are sent again by the next manager built
 * from that state. A request made with saveInSoftMemory keeps its result in memory until
 * invalidate, and is answered from there.
 */
public class RequestManager {

    private static final String SAVED_REQUESTS = "com.foxykeep.datadroid.savedRequests";

    private final Context mContext;
    private RequestFinishedListener mListener;
    /**
     * Removal in the receiver matches the same Bundle object that execute added, so each call's
     * record is cleared only by its own result.
     */
    private final ArrayList<Bundle> mRunning = new ArrayList<>();
    /**
     * Keyed only by worker ordinal, so one stored result per worker type; a later soft-memory
     * request of that type is answered with it whatever its params.
     */
    private final SparseArray<Bundle> mMemoryCache = new SparseArray<>();

    public RequestManager(Context context, Bundle savedInstanceState, RequestFinishedListener listener) {
        mContext = context;
        mListener = listener;
        ArrayList<Bundle> saved = savedInstanceState != null ? savedInstanceState.<Bundle>getParcelableArrayList(SAVED_REQUESTS) : null;
        if (saved != null) {
            for (Bundle request : saved) {
                execute(request.getInt("ordinal"), request.getBundle("params"), request.getBoolean("bypassCache"),
                        request.getBoolean("softMemory"));
            }
        }
    }

    public void execute(final int workerTypeOrdinal, Bundle params, boolean bypassCache, final boolean saveInSoftMemory) {
        // Answered at once from memory, before any record or intent exists, so this call is
        // neither tracked nor saved with the instance state.
        if (saveInSoftMemory && mMemoryCache.get(workerTypeOrdinal) != null) {
            if (mListener != null) {
                mListener.onRequestFinishedSuccess(workerTypeOrdinal, mMemoryCache.get(workerTypeOrdinal));
            }
            return;
        }
        final Bundle request = new Bundle();
        request.putInt("ordinal", workerTypeOrdinal);
        request.putBundle("params", params);
        request.putBoolean("bypassCache", bypassCache);
        request.putBoolean("softMemory", saveInSoftMemory);
        mRunning.add(request);

        Intent intent = new Intent(WorkerService.ACTION_REQUEST).setPackage(mContext.getPackageName());
        // Precondition: a service in this package must declare the action, since a null result
        // here makes the next line throw.
        ResolveInfo service = mContext.getPackageManager().resolveService(intent, 0);
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        intent.putExtra(WorkerService.INTENT_EXTRA_WORKER_TYPE, workerTypeOrdinal);
        intent.putExtra(WorkerService.INTENT_EXTRA_PARAMS, params);
        intent.putExtra(WorkerService.INTENT_EXTRA_BYPASS_CACHE, bypassCache);
        intent.putExtra(WorkerService.INTENT_EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A cached answer is followed later by the final one, so only success or error
                // ends the record.
                if (resultCode != WorkerService.CACHE_CODE) {
                    mRunning.remove(request);
                }
                // After onDestroy the record is still cleared, but the result is dropped and not
                // kept in memory.
                if (mListener == null) {
                    return;
                }
                if (resultCode == WorkerService.CACHE_CODE) {
                    mListener.onCacheRequestFinishedSuccess(workerTypeOrdinal, resultData);
                } else if (resultCode == WorkerService.SUCCESS_CODE) {
                    if (saveInSoftMemory) {
                        mMemoryCache.put(workerTypeOrdinal, resultData);
                    }
                    mListener.onRequestFinishedSuccess(workerTypeOrdinal, resultData);
                } else {
                    mListener.onRequestFinishedError(workerTypeOrdinal, resultData);
                }
            }
        });
        mContext.startService(intent);
    }

    /**
     * Drops the result kept in memory for this worker type.
     */
    public void invalidate(int workerTypeOrdinal, boolean removeFromMemory) {
        if (removeFromMemory) {
            mMemoryCache.remove(workerTypeOrdinal);
        }
    }

    /**
     * Results that arrive after this are dropped.
     */
    public void onDestroy() {
        mListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves a copy of the running records; each holds the four keys the constructor reads back
        // to replay it.
        outState.putParcelableArrayList(SAVED_REQUESTS, new ArrayList<>(mRunning));
    }
}
