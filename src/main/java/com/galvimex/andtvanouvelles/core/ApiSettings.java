/*
 * Immutable holder for the base URL, Gson instance and connect and read timeouts that BaseService
 * reads when it builds its HTTP client and Retrofit instance.
 */
package com.galvimex.andtvanouvelles.core;

import com.google.gson.Gson;

public class ApiSettings {
    private final String baseUrl;
    private final Gson gson;
    /**
     * BaseService.createService applies this value and readTimeout in seconds.
     */
    private final long connectTimeout;
    private final long readTimeout;

    public ApiSettings(String baseUrl, Gson gson, long connectTimeout,
                       long readTimeout) {
        this.baseUrl = baseUrl;
        this.gson = gson;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    // Both timeouts default to 30 seconds
    public ApiSettings(String baseUrl, Gson gson) {
        this(baseUrl, gson, 30L, 30L);
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final Gson getGson() {
        return gson;
    }

    public final long getConnectTimeout() {
        return connectTimeout;
    }

    public final long getReadTimeout() {
        return readTimeout;
    }
}
