package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.db.CacheHelper;
import com.foxykeep.datadroid.interfaces.Worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's request service. Each request intent (sent by RequestManager) goes to n, which
 * picks the worker; the worker runs off the main thread and its result goes back through the
 * intent's ResultReceiver: the cached copy first, unless the request bypasses the cache, then the
 * fresh result, or an error when the worker returns null.
 */
public abstract class WorkerService extends Service {

    public static final String ACTION_REQUEST = "com.foxykeep.datadroid.action.REQUEST";
    public static final String INTENT_EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    public static final String INTENT_EXTRA_PARAMS = "com.foxykeep.datadroid.extras.params";
    public static final String INTENT_EXTRA_BYPASS_CACHE = "com.foxykeep.datadroid.extras.bypassCache";
    public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;
    public static final int CACHE_CODE = 1;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int runningRequests;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            runningRequests++;
        }
        n(intent, false);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for each request intent: builds the worker and hands it to r (or t), or calls o with
     * null when it can't.
     */
    protected abstract void n(Intent intent, boolean priority);

    /**
     * Runs the worker on a background thread.
     */
    protected void r(final Intent intent, final Worker worker) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                t(intent, worker);
            }
        });
    }

    /**
     * Runs the worker on the calling thread.
     */
    protected void t(Intent intent, Worker worker) {
        Bundle params = intent.getBundleExtra(INTENT_EXTRA_PARAMS);
        if (params == null) {
            params = new Bundle();
        }
        String url = null;
        try {
            url = worker.getUrl(new Bundle(params));
            if (!intent.getBooleanExtra(INTENT_EXTRA_BYPASS_CACHE, false)) {
                Bundle cached = CacheHelper.getCache(this, url);
                if (cached != null) {
                    Bundle parsed = worker.parseJson(cached.getString("json"), new Bundle(params));
                    if (parsed != null) {
                        send(intent, CACHE_CODE, parsed);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // A worker whose URL depends on what start computes (GeocodeLocationWorker reads the
            // address that its start sets) has no cached copy.
        }
        Bundle result = worker.start(params);
        if (result != null) {
            CacheHelper.putCache(this, url, result.getString("json"));
        }
        o(intent, result);
    }

    /**
     * Sends the result of the request back: a null Bundle is an error.
     */
    protected void o(Intent intent, Bundle data) {
        send(intent, data != null ? SUCCESS_CODE : ERROR_CODE, data);
        synchronized (this) {
            if (--runningRequests == 0) {
                stopSelf();
            }
        }
    }

    private void send(Intent intent, int code, Bundle data) {
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(code, data);
        }
    }
}
