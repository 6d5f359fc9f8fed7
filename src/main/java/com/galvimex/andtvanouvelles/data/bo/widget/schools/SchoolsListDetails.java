/*
 * Wraps the institutions array of a JSON response, filled by Gson. It is parceled as a typed list
 * whose elements go through the writeToParcel and CREATOR of SchoolsDetails.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolsListDetails implements Parcelable {

    @SerializedName("institutions")
    @Expose
    public ArrayList<SchoolsDetails> institutions;

    protected SchoolsListDetails(Parcel in) {
        // createTypedArrayList returns an ArrayList that matches the field type and keeps the
        // written order. It gives null back when a null list was written.
        institutions = in.createTypedArrayList(SchoolsDetails.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(institutions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchoolsListDetails> CREATOR = new Creator<SchoolsListDetails>() {
        @Override
        public SchoolsListDetails createFromParcel(Parcel in) {
            return new SchoolsListDetails(in);
        }

        @Override
        public SchoolsListDetails[] newArray(int size) {
            return new SchoolsListDetails[size];
        }
    };
}
