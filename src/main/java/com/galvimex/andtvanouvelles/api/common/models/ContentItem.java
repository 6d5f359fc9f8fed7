/*
 * Serializable Gson model holding the fields shared by every kind of story content. Subclasses add
 * fields for their kind, and MainContentDeserializer picks among them by type.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable {

    /**
     * MainContentDeserializer also reads this key on the raw JSON to choose the subclass.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("referenceNo")
    private String referenceNo;

    @SerializedName("brightcoveId")
    private String brightcoveId;

    public final String getBrightcoveId() {
        return brightcoveId;
    }

    public final String getReferenceNo() {
        return referenceNo;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }
}
