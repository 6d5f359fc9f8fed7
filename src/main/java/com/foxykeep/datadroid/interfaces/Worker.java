package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * One request of the WorkerService: builds its URL, runs it and turns the body into the result Bundle.
 */
public interface Worker {

    Bundle start(Bundle params);

    String getUrl(Bundle params);

    Bundle parseJson(String jsonString, Bundle params);
}
