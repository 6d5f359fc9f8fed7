/*
 * Gson-mapped response carrying one NewsFeed under "result" and a "timestamp"; @Keep stops code
 * shrinking from removing or renaming it. A missing key leaves result null or timestamp 0.
 */
package com.galvimex.andtvanouvelles.api.common.models.responses;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

@Keep
public final class NewsDetailsResponse {

    @SerializedName("result")
    private final NewsFeed result;

    @SerializedName("timestamp")
    private final long timestamp;

    public NewsDetailsResponse(final long timestamp, final NewsFeed result) {
        this.timestamp = timestamp;
        this.result = result;
    }

    public final NewsFeed getResult() {
        return result;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
