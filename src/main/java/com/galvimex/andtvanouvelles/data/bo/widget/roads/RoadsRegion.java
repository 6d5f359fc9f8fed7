/*
 * Holds a single region name read from JSON and passes it between Android components as a
 * Parcelable.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.roads;

import android.os.Parcel;
import android.os.Parcelable;

import common.base.android.json.JsonListParser;

import org.json.JSONObject;

public class RoadsRegion implements Parcelable {

    public final String name;

    protected RoadsRegion(Parcel in) {
        name = in.readString();
    }

    public RoadsRegion(JSONObject jsonObject) {
        // Two JSON shapes are accepted: when the object has a region_mtq key that value is used,
        // otherwise the name key is read. An object with both keys takes region_mtq.
        name = JsonListParser.getString(jsonObject, jsonObject.has("region_mtq") ? "region_mtq" : "name");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<RoadsRegion> CREATOR = new Creator<RoadsRegion>() {
        @Override
        public RoadsRegion createFromParcel(Parcel in) {
            return new RoadsRegion(in);
        }

        @Override
        public RoadsRegion[] newArray(int size) {
            return new RoadsRegion[size];
        }
    };
}
