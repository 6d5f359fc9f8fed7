/*
 * Holds one institution of the schools list, read from a JSON object and carried in a Parcel; the
 * JSON "name" becomes title.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One institution of the schools list: its id and its name as title.
 */
public class School implements Parcelable {

    public final String id;
    public final String title;

    public School(JSONObject json) {
        // Without a fallback, optString gives an empty string, not null, for a missing key, unlike
        // RegionResult.
        id = json.optString("id");
        title = json.optString("name");
    }

    /**
     * Reads id then title, matching the order in writeToParcel.
     */
    protected School(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
