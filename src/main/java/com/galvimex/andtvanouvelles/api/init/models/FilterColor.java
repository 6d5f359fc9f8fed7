/*
 * Gson-mapped pair of hex color strings for the home and live filters; InitConfig prefixes the
 * home one with '#' before parsing it.
 */
package com.galvimex.andtvanouvelles.api.init.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FilterColor {

    @SerializedName("home")
    private String homeFilterColor;

    @SerializedName("live")
    private String liveFilterColor;

    public final String getHomeFilterColor() {
        return homeFilterColor;
    }

    public final String getLiveFilterColor() {
        return liveFilterColor;
    }
}
