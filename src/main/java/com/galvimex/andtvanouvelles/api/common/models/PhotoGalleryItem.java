/*
 * Content item decoded when type is "photoGallery". It holds two PhotoItem lists, photos and
 * displayablePhotos, and each is null when its key is absent.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PhotoGalleryItem extends ContentItem {

    @SerializedName("photos")
    private List<PhotoItem> photos;

    @SerializedName("displayablePhotos")
    private List<PhotoItem> displayablePhotos;

    public final List<PhotoItem> getDisplayablePhotos() {
        return displayablePhotos;
    }

    public final List<PhotoItem> getPhotos() {
        return photos;
    }
}
