/*
 * Holds just a name, filled by Gson from the name key, and carries it between Android components
 * as a Parcelable that writes and reads that single string.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClosureInformation implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * The only declared constructor is protected and reads from a Parcel, so Android code outside
     * the package obtains instances through CREATOR.
     */
    protected ClosureInformation(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClosureInformation> CREATOR = new Creator<ClosureInformation>() {
        @Override
        public ClosureInformation createFromParcel(Parcel in) {
            return new ClosureInformation(in);
        }

        @Override
        public ClosureInformation[] newArray(int size) {
            return new ClosureInformation[size];
        }
    };
}
