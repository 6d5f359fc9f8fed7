/*
 * Keeps a signed-in user's preferred region, read from the "localization" object inside the
 * "preference" object of a JSON profile. The nested Preference and Localization are not
 * Parcelable, so User writes their fields into the Parcel itself, each level behind a 0/1 presence
 * flag.
 */
package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The signed-in user's profile; only the preferred localization (the user's region) is kept.
 */
public class User implements Parcelable {

    public final Preference preference;

    public User(JSONObject json) {
        JSONObject preference = json.optJSONObject("preference");
        // No "preference" object gives a null preference; a "preference" without "localization"
        // gives a Preference whose localization is null.
        this.preference = preference == null ? null : new Preference(preference.optJSONObject("localization"));
    }

    protected User(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the written order:
        // preference flag, localization flag, id, then name. For example, flags 1 and 0 give a
        // Preference with a null localization and read no strings.
        preference = in.readInt() == 0 ? null : new Preference(in.readInt() == 0 ? null : new Localization(in.readString(), in.readString()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(preference == null ? 0 : 1);
        if (preference != null) {
            dest.writeInt(preference.localization == null ? 0 : 1);
            if (preference.localization != null) {
                dest.writeString(preference.localization.id);
                dest.writeString(preference.localization.name);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public static class Preference {
        public final Localization localization;

        /**
         * A null object gives a null localization, and missing keys inside it leave id or name
         * null.
         */
        Preference(JSONObject localization) {
            this(localization == null ? null : new Localization(localization.optString("id", null), localization.optString("name", null)));
        }

        Preference(Localization localization) {
            this.localization = localization;
        }
    }

    public static class Localization {
        public final String id;
        public final String name;

        Localization(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
