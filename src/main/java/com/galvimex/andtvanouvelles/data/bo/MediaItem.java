package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Base of the media of an article (photos, galleries).
 */
public abstract class MediaItem implements Parcelable {

    protected MediaItem(JSONObject json) {
    }

    protected MediaItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
