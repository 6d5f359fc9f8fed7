package com.foxykeep.datadroid.activity;

import android.os.Bundle;

/**
 * Receives on the main thread the result of each request sent through a RequestManager, by the
 * ordinal of its worker type.
 */
public interface RequestFinishedListener {

    void onRequestFinishedSuccess(int workerTypeOrdinal, Bundle resultData);

    void onRequestFinishedError(int workerTypeOrdinal, Bundle resultData);

    void onCacheRequestFinishedSuccess(int workerTypeOrdinal, Bundle resultData);
}
