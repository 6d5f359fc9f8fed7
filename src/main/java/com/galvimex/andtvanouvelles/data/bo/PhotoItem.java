/*
 * Models one photo: its MediaItem base data plus credit, location, authoring info, description,
 * CSS class names, an external-source flag and two lists of format entries, PhotoFormat and
 * PhotoFormatS3. Each of the three types is built either from a JSONObject, with opt* defaults for
 * absent keys, or from a Parcel. Each writeToParcel writes fields in the same order its Parcel
 * constructor reads them. That order differs from the field declaration order, so a new field must
 * go in the same position in both methods.
 */
package com.galvimex.andtvanouvelles.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import common.base.android.json.JsonListParser;

import java.util.List;

import org.json.JSONObject;

public class PhotoItem extends MediaItem implements Parcelable {

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public final List<PhotoFormat> photoFormats;
    public final List<PhotoFormatS3> photoFormatsS3;
    public final String description;
    public final String creditLine;
    public final String authoringInfo;
    public final String location;
    public final List<String> cssClasses;
    public final boolean urlSourceFromExternal;

    protected PhotoItem(Parcel in) {
        // The MediaItem part is read first, matching super.writeToParcel being called first in
        // writeToParcel.
        super(in);
        photoFormats = in.createTypedArrayList(PhotoFormat.CREATOR);
        photoFormatsS3 = in.createTypedArrayList(PhotoFormatS3.CREATOR);
        creditLine = in.readString();
        location = in.readString();
        authoringInfo = in.readString();
        // Pairs with writeStringList; a list written as null comes back as null.
        cssClasses = in.createStringArrayList();
        // The flag travels as an int, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        urlSourceFromExternal = in.readInt() != 0;
        description = in.readString();
    }

    public PhotoItem(JSONObject json) {
        super(json);
        photoFormats = JsonListParser.getList(json, "photoFormats", PhotoFormat.class);
        photoFormatsS3 = JsonListParser.getList(json, "photoFormatsS3", PhotoFormatS3.class);
        creditLine = json.optString("creditLine");
        location = json.optString("location");
        authoringInfo = json.optString("authoringInfo");
        cssClasses = JsonListParser.getStringList(json, "cssClasses");
        // optBoolean gives false when the key is absent.
        urlSourceFromExternal = json.optBoolean("urlSourceFromExternal");
        description = json.optString("description");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photoFormats);
        dest.writeTypedList(photoFormatsS3);
        dest.writeString(creditLine);
        dest.writeString(location);
        dest.writeString(authoringInfo);
        dest.writeStringList(cssClasses);
        dest.writeInt(urlSourceFromExternal ? 1 : 0);
        dest.writeString(description);
    }

    /**
     * A relative image path tagged with a format type name; both fields default to empty strings
     * when their JSON keys are absent.
     */
    public static final class PhotoFormat implements Parcelable {

        public static final Creator<PhotoFormat> CREATOR = new Creator<PhotoFormat>() {
            @Override
            public PhotoFormat createFromParcel(Parcel in) {
                return new PhotoFormat(in);
            }

            @Override
            public PhotoFormat[] newArray(int size) {
                return new PhotoFormat[size];
            }
        };

        public final String relativePath;
        public final String photoFormatType;

        protected PhotoFormat(Parcel in) {
            relativePath = in.readString();
            photoFormatType = in.readString();
        }

        public PhotoFormat(JSONObject json) {
            relativePath = json.optString("relativePath");
            photoFormatType = json.optString("photoFormatType");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(relativePath);
            dest.writeString(photoFormatType);
        }
    }

    /**
     * One image file entry with a format type and four integer bounds, carried through JSON and
     * Parcel.
     */
    public static final class PhotoFormatS3 implements Parcelable {

        public static final Creator<PhotoFormatS3> CREATOR = new Creator<PhotoFormatS3>() {
            @Override
            public PhotoFormatS3 createFromParcel(Parcel in) {
                return new PhotoFormatS3(in);
            }

            @Override
            public PhotoFormatS3[] newArray(int size) {
                return new PhotoFormatS3[size];
            }
        };

        public final String photoFormatType;
        public final String fileName;
        public final int height;
        public final int width;
        public final int originX;
        public final int originY;

        /**
         * Reads in writeToParcel's order, not the declaration order: fileName before
         * photoFormatType, then originX, originY, width and height.
         */
        protected PhotoFormatS3(Parcel in) {
            fileName = in.readString();
            photoFormatType = in.readString();
            originX = in.readInt();
            originY = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        public PhotoFormatS3(JSONObject json) {
            fileName = json.optString("fileName");
            photoFormatType = json.optString("photoFormatType");
            // The short JSON keys x, y, w and h fill originX, originY, width and height; for
            // example, {"w":640} leaves the other three at 0.
            originX = json.optInt("x");
            originY = json.optInt("y");
            width = json.optInt("w");
            height = json.optInt("h");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileName);
            dest.writeString(photoFormatType);
            dest.writeInt(originX);
            dest.writeInt(originY);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }
}
