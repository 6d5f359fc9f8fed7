/*
 * Content item decoded when type is "embedded"; it adds the raw html field to the shared fields.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

public final class EmbeddedItem extends ContentItem {
    @SerializedName("html")
    private String html;

    public final String getHtml() {
        return html;
    }
}
