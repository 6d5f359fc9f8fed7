/*
 * Gson-mapped response carrying a list of NewsFeed items under "result" plus a "timestamp"; @Keep
 * stops code shrinking from removing or renaming it. A missing "result" key leaves the list null
 * rather than empty.
 */
package com.galvimex.andtvanouvelles.api.common.models.responses;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

import java.util.List;

@Keep
public final class NewsFeedResponse {

    @SerializedName("result")
    private final List<NewsFeed> result;

    @SerializedName("timestamp")
    private final long timestamp;

    public NewsFeedResponse(final long timestamp, final List<NewsFeed> result) {
        this.timestamp = timestamp;
        this.result = result;
    }

    public final List<NewsFeed> getResult() {
        return result;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
