/*
 * Serializable Gson model pairing a platform type string with that platform's content; both fields
 * are read-only and null when absent.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PlatformContent implements Serializable {

    @SerializedName("platformType")
    private String platformType;

    @SerializedName("content")
    private String content;

    public final String getContent() {
        return content;
    }

    public final String getPlatformType() {
        return platformType;
    }
}
