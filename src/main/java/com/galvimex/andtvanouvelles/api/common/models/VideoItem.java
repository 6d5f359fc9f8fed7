/*
 * Content item decoded when type is "video", adding the renderAsGIF and live flags, each false
 * when its key is absent.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

public final class VideoItem extends ContentItem {

    @SerializedName("renderAsGIF")
    private boolean renderAsGif;

    @SerializedName("live")
    private boolean live;

    public final boolean isRenderAsGif() {
        return renderAsGif;
    }

    public final boolean isLive() {
        return live;
    }
}
