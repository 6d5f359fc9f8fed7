package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Fields common to the media of an article (photos, galleries): type, title and reference number.
 */
public abstract class MediaItem implements Parcelable {

    public final String type;
    public final String title;
    public final String referenceNo;

    protected MediaItem(JSONObject json) {
        type = json.optString("type");
        title = json.optString("title");
        referenceNo = json.optString("referenceNo");
    }

    protected MediaItem(Parcel in) {
        type = in.readString();
        title = in.readString();
        referenceNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(referenceNo);
    }
}
