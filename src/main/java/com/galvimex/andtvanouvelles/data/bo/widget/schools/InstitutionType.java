/*
 * Pairs a numeric id with a name for the institution type used by SchoolsDetails. Gson fills both
 * from the id and name keys, and they are parceled as a long followed by a string.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionType implements Parcelable {

    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * The long must be read before the string, matching writeToParcel, or both values come back
     * wrong.
     */
    protected InstitutionType(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstitutionType> CREATOR = new Creator<InstitutionType>() {
        @Override
        public InstitutionType createFromParcel(Parcel in) {
            return new InstitutionType(in);
        }

        @Override
        public InstitutionType[] newArray(int size) {
            return new InstitutionType[size];
        }
    };
}
