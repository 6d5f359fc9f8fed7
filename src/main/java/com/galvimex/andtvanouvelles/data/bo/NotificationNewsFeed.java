/*
 * Holds a notification text, reference number and relative URL, read either from a JSON string or
 * from a Parcel. The JSON constructor fills each field through JsonListParser.getString.
 * writeToParcel writes the three strings in the order the Parcel constructor reads them, so both
 * must change together. isEmpty is true only when all three are null or empty.
 */
package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.base.android.json.JsonListParser;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationNewsFeed implements Parcelable {

    public static final Creator<NotificationNewsFeed> CREATOR = new Creator<NotificationNewsFeed>() {
        @Override
        public NotificationNewsFeed createFromParcel(Parcel in) {
            return new NotificationNewsFeed(in);
        }

        @Override
        public NotificationNewsFeed[] newArray(int size) {
            return new NotificationNewsFeed[size];
        }
    };

    private String notification;
    private String referenceNo;
    private String relativeUrl;

    protected NotificationNewsFeed(Parcel in) {
        notification = in.readString();
        referenceNo = in.readString();
        relativeUrl = in.readString();
    }

    public NotificationNewsFeed(String jsonString) {
        try {
            // When this throws, the assignments below are skipped, so every field stays null.
            JSONObject jsonObject = new JSONObject(jsonString);
            notification = JsonListParser.getString(jsonObject, "notification");
            referenceNo = JsonListParser.getString(jsonObject, "referenceNo");
            relativeUrl = JsonListParser.getString(jsonObject, "relativeUrl");
        } catch (JSONException e) {
            // Malformed JSON leaves the fields unset
        }
    }

    public String getNotification() {
        return notification;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so an object built from malformed JSON, with
        // all fields null, counts as empty.
        return TextUtils.isEmpty(getNotification()) &&
            TextUtils.isEmpty(getReferenceNo()) &&
            TextUtils.isEmpty(getRelativeUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notification);
        dest.writeString(referenceNo);
        dest.writeString(relativeUrl);
    }
}
