/*
 * Describes one institution as Gson fills it from JSON, with contact details, an institution type,
 * a region and a list of closures, and carries the whole tree across components as a Parcelable.
 * Nested objects are parceled through their own writeToParcel and CREATOR, so the read and write
 * order here and in those classes must stay in step. isClosed and getStatus turn the closures list
 * into an open or closed label from string resources.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.schools;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nurun.lcn.R;

import java.util.List;

public class SchoolsDetails implements Parcelable {

    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("institution_type")
    @Expose
    public InstitutionType institutionType;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("post_code")
    @Expose
    public String postCode;

    @SerializedName("town")
    @Expose
    public String town;

    @SerializedName("region")
    @Expose
    public Region region;

    @SerializedName("person_in_charge")
    @Expose
    public String personInCharge;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("gsm")
    @Expose
    public String gsm;

    @SerializedName("fax")
    @Expose
    public String fax;

    @SerializedName("website")
    @Expose
    public String website;

    @SerializedName("closures")
    @Expose
    public List<Closure> closures;

    /**
     * Any closure in the list counts, whatever its state or dates; a null or empty list means
     * open.
     */
    public boolean isClosed() {
        return closures != null && !closures.isEmpty();
    }

    public String getStatus(final Context context) {
        return context.getString(isClosed() ? R.string.widget_schools_closed : R.string.widget_schools_open);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. readParcelable needs the
     * class loader of each nested type to find its CREATOR.
     */
    protected SchoolsDetails(Parcel in) {
        id = in.readLong();
        institutionType = in.readParcelable(InstitutionType.class.getClassLoader());
        name = in.readString();
        address = in.readString();
        postCode = in.readString();
        town = in.readString();
        region = in.readParcelable(Region.class.getClassLoader());
        personInCharge = in.readString();
        email = in.readString();
        phone = in.readString();
        gsm = in.readString();
        fax = in.readString();
        website = in.readString();
        closures = in.createTypedArrayList(Closure.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(institutionType, flags);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(postCode);
        dest.writeString(town);
        dest.writeParcelable(region, flags);
        dest.writeString(personInCharge);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(gsm);
        dest.writeString(fax);
        dest.writeString(website);
        // A null closures list is written as a marker that createTypedArrayList reads back as
        // null, so isClosed gives the same answer after a round trip.
        dest.writeTypedList(closures);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchoolsDetails> CREATOR = new Creator<SchoolsDetails>() {
        @Override
        public SchoolsDetails createFromParcel(Parcel in) {
            return new SchoolsDetails(in);
        }

        @Override
        public SchoolsDetails[] newArray(int size) {
            return new SchoolsDetails[size];
        }
    };
}
