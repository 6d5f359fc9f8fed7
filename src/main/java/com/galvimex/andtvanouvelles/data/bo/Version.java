package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The version check's answer for this app: the oldest version still allowed, the latest one, and
 * the version name to compare them with. A null object gives empty values.
 */
public class Version implements Parcelable {

    public final String versionName;
    public final String minVersion;
    public final String latestVersion;

    public Version(JSONObject app) {
        versionName = app == null ? null : app.optString("versionName", null);
        minVersion = app == null ? null : app.optString("minVersion", null);
        latestVersion = app == null ? null : app.optString("latestVersion", null);
    }

    protected Version(Parcel in) {
        versionName = in.readString();
        minVersion = in.readString();
        latestVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(minVersion);
        dest.writeString(latestVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
