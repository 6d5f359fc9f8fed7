/*
 * Checks an HTTP status by sending a HEAD request to the "url" param. When the request succeeds,
 * it stores the status code under "WORKER_RESPONSE_CODE" in the same bundle it returns. start
 * performs the whole exchange itself, and parseJson returns params unchanged.
 */
package com.galvimex.andtvanouvelles.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckResponseCodeWorker implements Worker {

    public CheckResponseCodeWorker(Context context) {
    }

    @Override
    public String getUrl(Bundle params) {
        return params.getString("url");
    }

    @Override
    public Bundle parseJson(String jsonString, Bundle params) {
        return params;
    }

    @Override
    public Bundle start(Bundle params) {
        try {
            final URL url = new URL(getUrl(params));
            final HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // HEAD asks only for the status and headers, so no response body is downloaded.
            con.setRequestMethod("HEAD");
            final int responseCode;
            try {
                con.connect();
                responseCode = con.getResponseCode();
            } finally {
                // Disconnecting in finally releases the connection even when connect or
                // getResponseCode throws.
                con.disconnect();
            }

            Log.d("CheckResponseCodeWorker", "Response code = " + responseCode);

            params.putInt("WORKER_RESPONSE_CODE", responseCode);
        } catch (IOException e) {
            // nothing to do
        }

        // On any IOException, including a malformed URL, no code is stored, and callers get back
        // the bundle without that key.
        return params;
    }
}
