/*
 * Describes a photo gallery on top of the MediaItem base fields: an impact number, a description,
 * a source and two PhotoItem lists, photos and displayablePhotos. It is built either from JSON,
 * where optInt and optString give 0 and an empty string for absent keys, or from a Parcel.
 * super(in) reads the base part first, so the fields after it must be read in exactly the order
 * writeToParcel writes them.
 */
package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import common.base.android.json.JsonListParser;

import java.util.List;

import org.json.JSONObject;

public class PhotoGalleryItem extends MediaItem implements Parcelable {

    public static final Creator<PhotoGalleryItem> CREATOR = new Creator<PhotoGalleryItem>() {
        @Override
        public PhotoGalleryItem createFromParcel(Parcel in) {
            return new PhotoGalleryItem(in);
        }

        @Override
        public PhotoGalleryItem[] newArray(int size) {
            return new PhotoGalleryItem[size];
        }
    };


    public final int impact;
    public final String description;
    public final String source;

    public final List<PhotoItem> photos;
    public final List<PhotoItem> displayablePhotos;

    protected PhotoGalleryItem(Parcel in) {
        super(in);
        impact = in.readInt();
        description = in.readString();
        source = in.readString();
        photos = in.createTypedArrayList(PhotoItem.CREATOR);
        displayablePhotos = in.createTypedArrayList(PhotoItem.CREATOR);
    }

    public PhotoGalleryItem(JSONObject json) {
        super(json);
        impact = json.optInt("impact");
        description = json.optString("description");
        source = json.optString("source");
        photos = JsonListParser.getList(json, "photos", PhotoItem.class);
        displayablePhotos = JsonListParser.getList(json, "displayablePhotos", PhotoItem.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(impact);
        dest.writeString(description);
        dest.writeString(source);
        // Each list element is written and later rebuilt through PhotoItem.CREATOR by
        // createTypedArrayList, so the two lists must keep the same order on both sides.
        dest.writeTypedList(photos);
        dest.writeTypedList(displayablePhotos);
    }
}
