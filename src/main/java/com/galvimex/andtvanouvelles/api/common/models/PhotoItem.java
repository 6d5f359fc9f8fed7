/*
 * Content item decoded when type is "photo", carrying caption fields and two lists of format
 * entries. PhotoFormat has a relative path, and PhotoFormatS3 has a file name and crop values.
 * Each list has a lookup by format type name, plus an original-format accessor that tries the
 * "original" entry and falls back to the list's first element. Lookups compare names exactly and
 * return null for a null list; the nested classes are Serializable, so a serialized PhotoItem
 * keeps its formats.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class PhotoItem extends ContentItem {

    @SerializedName("description")
    private String description;

    @SerializedName("creditLine")
    private String creditLine;

    @SerializedName("photoFormats")
    private List<PhotoFormat> photoFormats;

    @SerializedName("photoFormatsS3")
    private List<PhotoFormatS3> photoFormatsS3;

    public final String getCreditLine() {
        return creditLine;
    }

    public final String getDescription() {
        return description;
    }

    // Falls back to the first format when there is no "original" one.
    public final PhotoFormat getOriginalPhotoFormat() {
        // Example: types [thumb, original] give original; [thumb, large] give thumb; a null or
        // empty list gives null.
        PhotoFormat originalPhotoFormat = getPhotoFormat("original");
        return originalPhotoFormat != null ? originalPhotoFormat : photoFormats != null && !photoFormats.isEmpty() ? (PhotoFormat) kotlin.collections.CollectionsKt.first(photoFormats) : null;
    }

    public final PhotoFormat getPhotoFormat(String photoFormatType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(photoFormatType, "photoFormatType");
        PhotoFormat photoFormat = null;

        // A null list skips the search and the method returns null.
        if (photoFormats != null) {
            Iterator it = photoFormats.iterator();

            while (true) {
                if (!it.hasNext()) {
                    return photoFormat;
                }

                PhotoFormat format = (PhotoFormat) it.next();
                // The first match wins, so duplicate type names resolve to the earliest entry. An
                // entry with a null type never matches, because the argument is non-null.
                if (kotlin.jvm.internal.Intrinsics.areEqual(format.getPhotoFormatType(), photoFormatType)) {
                    photoFormat = format;
                    break;
                }
            }
        }

        return photoFormat;
    }

    /**
     * True when creditLine is neither null nor zero-length; a string of spaces still counts as
     * present.
     */
    public final boolean hasCreditLine() {
        return !TextUtils.isEmpty(creditLine);
    }

    // Falls back to the first S3 format when there is no "original" one.
    public final PhotoFormatS3 getOriginalPhotoFormatS3() {
        PhotoFormatS3 originalPhotoFormatS3 = getPhotoFormatS3("original");
        // Applies the same fallback order to the S3 list on its own, so this and
        // getOriginalPhotoFormat can return entries of different types.
        return originalPhotoFormatS3 != null ? originalPhotoFormatS3 : photoFormatsS3 != null && !photoFormatsS3.isEmpty() ? (PhotoFormatS3) kotlin.collections.CollectionsKt.first(photoFormatsS3) : null;
    }

    public final PhotoFormatS3 getPhotoFormatS3(String photoFormatType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(photoFormatType, "photoFormatType");

        if (photoFormatsS3 != null) {
            // Returns the first entry whose type matches exactly, like getPhotoFormat.
            for (PhotoFormatS3 photoFormatS3 : photoFormatsS3) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(photoFormatS3.getPhotoFormatType(), photoFormatType)) {
                    return photoFormatS3;
                }
            }
        }
        return null;
    }

    public static final class PhotoFormat implements Serializable {

        @SerializedName("photoFormatType")
        private String photoFormatType;

        @SerializedName("relativePath")
        private String relativePath;

        public final String getPhotoFormatType() {
            return photoFormatType;
        }

        public final String getRelativePath() {
            return relativePath;
        }
    }

    /**
     * An absent x, y, w or h key leaves the int at zero, which cannot be told apart from a real
     * zero.
     */
    public static final class PhotoFormatS3 implements Serializable {

        @SerializedName("x")
        private int cropX;

        @SerializedName("y")
        private int cropY;

        @SerializedName("w")
        private int cropWidth;

        @SerializedName("h")
        private int cropHeight;

        @SerializedName("photoFormatType")
        private String photoFormatType;

        @SerializedName("fileName")
        private String fileName;

        public final int getCropHeight() {
            return cropHeight;
        }

        public final String getPhotoFormatType() {
            return photoFormatType;
        }

        public final String getFileName() {
            return fileName;
        }

        public final int getCropWidth() {
            return cropWidth;
        }

        public final int getCropX() {
            return cropX;
        }

        public final int getCropY() {
            return cropY;
        }
    }
}
