/*
 * Holds one city record read from a JSON object and passes it between Android components as a
 * Parcelable. The record has an id, town name, latitude, longitude and distance, all kept as
 * strings. Either constructor sets every field once, and only the town has a getter.
 */
package com.galvimex.andtvanouvelles.data.bo.widget;

import android.os.Parcel;
import android.os.Parcelable;

import common.base.android.json.JsonListParser;

import org.json.JSONObject;

public class City implements Parcelable {

    private final String id, town, latitude, longitude, distance;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every value into the wrong field.
     */
    protected City(Parcel in) {
        id = in.readString();
        town = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        distance = in.readString();
    }

    public City(JSONObject jsonObject) {
        id = JsonListParser.getString(jsonObject, "id");
        town = JsonListParser.getString(jsonObject, "town");
        latitude = JsonListParser.getString(jsonObject, "lat");
        longitude = JsonListParser.getString(jsonObject, "long");
        distance = JsonListParser.getString(jsonObject, "distance");
    }

    public String getTown() {
        return town;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(town);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(distance);
    }

    /**
     * Android looks up this static field by name to rebuild City objects from a Parcel.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
