/*
 * Holds one region, with its id and name, as read from a JSON object and carried between Android
 * components in a Parcel.
 */
package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A region found by the localization API for a town.
 */
public class RegionResult implements Parcelable {

    public final String id;
    public final String name;

    public RegionResult(JSONObject json) {
        // A missing key leaves the field null rather than an empty string.
        id = json.optString("id", null);
        name = json.optString("name", null);
    }

    /**
     * Reads in the order writeToParcel writes, id then name; changing one order without the other
     * swaps or shifts the fields.
     */
    protected RegionResult(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionResult> CREATOR = new Creator<RegionResult>() {
        @Override
        public RegionResult createFromParcel(Parcel in) {
            return new RegionResult(in);
        }

        @Override
        public RegionResult[] newArray(int size) {
            return new RegionResult[size];
        }
    };
}
