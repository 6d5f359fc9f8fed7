/*
 * Describes one closure period with a state and start and end date-time strings. Gson fills it
 * from the state, datetime_start and datetime_end keys, and it is passed between components as a
 * Parcelable.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Closure implements Parcelable {

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("datetime_start")
    @Expose
    public String startDatetime;

    @SerializedName("datetime_end")
    @Expose
    public String endDatetime;

    /**
     * Reads the three strings in the same order writeToParcel writes them.
     */
    protected Closure(Parcel in) {
        new ArrayList<>();
        state = in.readString();
        startDatetime = in.readString();
        endDatetime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(startDatetime);
        dest.writeString(endDatetime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Closure> CREATOR = new Creator<Closure>() {
        @Override
        public Closure createFromParcel(Parcel in) {
            return new Closure(in);
        }

        @Override
        public Closure[] newArray(int size) {
            return new Closure[size];
        }
    };
}
