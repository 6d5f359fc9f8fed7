/*
 * Runs background data requests. It reads an int extra from the incoming intent as a WorkerType
 * and builds that type's worker class reflectively, passing this service as its Context. It then
 * hands the intent and worker to t or r, chosen by the type's synchronous flag. Any failure while
 * building the worker is logged, and the intent goes to o with a null worker. Every listed type
 * has synchronous set to false, so each worker built here is passed to r.
 */
package com.galvimex.andtvanouvelles.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andtvanouvelles.data.worker.CheckResponseCodeWorker;
import com.galvimex.andtvanouvelles.data.worker.CheckVersionNSApiWorker;
import com.galvimex.andtvanouvelles.data.worker.GeocodeLocationWorker;
import com.galvimex.andtvanouvelles.data.worker.GetAccountInfo;
import com.galvimex.andtvanouvelles.data.worker.widget.roads.GetAllRegionsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.roads.GetRoadsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.schools.GetAllSchoolsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.schools.GetSelectedSchoolsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.transport.GetAllFeedsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.transport.GetSelectedTransportFeedsWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.weather.GetWeatherAllCitiesWorker;
import com.galvimex.andtvanouvelles.data.worker.widget.weather.GetWeatherWorker;

import java.net.HttpURLConnection;

public class DataService extends WorkerService {

    private static final String TAG = DataService.class.getSimpleName();

    public DataService() {
        // setFollowRedirects is static, so this turns on redirect following for HttpURLConnection
        // instances across the whole process, not only for this service's requests.
        HttpURLConnection.setFollowRedirects(true);
    }

    @Override
    protected void n(Intent intent, boolean priority) {
        // For example, a stored value of 1 selects GET_WEATHER; reordering or inserting enum
        // constants changes which worker each number selects.
        int workerTypeId = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // The worker type is passed as the ordinal of WorkerType
        WorkerType workerType = WorkerType.values()[workerTypeId];

        boolean synchroneRequestTriggered = workerType.synchronous;
        try {
            // getConstructor(Context.class) requires each worker class to declare a public
            // constructor taking exactly a Context; without one, a NoSuchMethodException ends up
            // in the catch below.
            com.foxykeep.datadroid.interfaces.Worker worker = workerType.workerClass
                .getConstructor(Context.class)
                .newInstance(this);
            if (synchroneRequestTriggered) {
                t(intent, worker);
            } else {
                r(intent, worker);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating worker", e);
            o(intent, null);
        }
    }


    /**
     * Maps each request kind to its worker class and a synchronous flag; the declaration order
     * fixes the ordinal numbers that senders put in the intent.
     */
    public enum WorkerType {
        GET_ACCOUNT_INFO(GetAccountInfo.class, false),
        GET_WEATHER(GetWeatherWorker.class, false),
        GET_WEATHER_CITIES(GetWeatherAllCitiesWorker.class, false),
        GET_ROADS(GetRoadsWorker.class, false),
        GET_ALL_REGIONS(GetAllRegionsWorker.class, false),
        GET_ALL_SCHOOLS(GetAllSchoolsWorker.class, false),
        GET_SELECTED_SCHOOLS(GetSelectedSchoolsWorker.class, false),
        GET_ALL_TRANSPORT_FEEDS(GetAllFeedsWorker.class, false),
        GET_SELECTED_TRANSPORT_FEEDS(GetSelectedTransportFeedsWorker.class, false),
        GEOCODE_LOCATION(GeocodeLocationWorker.class, false),
        CHECK_URL_RESPONSE(CheckResponseCodeWorker.class, false),
        CHECK_APP_VERSION(CheckVersionNSApiWorker.class, false);

        private Class<? extends com.foxykeep.datadroid.interfaces.Worker> workerClass;

        private boolean synchronous;

        WorkerType(Class<? extends com.foxykeep.datadroid.interfaces.Worker> workerClass, boolean synchronous) {
            this.workerClass = workerClass;
            this.synchronous = synchronous;
        }
    }
}
