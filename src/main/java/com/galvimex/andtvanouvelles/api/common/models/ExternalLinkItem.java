/*
 * Content item decoded when type is "externalLink"; it adds the url field to the shared fields.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

public final class ExternalLinkItem extends ContentItem {

    @SerializedName("url")
    private String url;

    public final String getUrl() {
        return url;
    }
}
