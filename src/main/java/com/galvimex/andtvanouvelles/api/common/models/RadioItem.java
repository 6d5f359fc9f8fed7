/*
 * Model for one entry in the list returned by getRadioItems, with its link inside the nested
 * target object; @Keep protects it from shrinking.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class RadioItem {

    @SerializedName("target")
    private RadioTarget target;

    public final RadioTarget getTarget() {
        return target;
    }

    public final void setTarget(RadioTarget radioTarget) {}

    /**
     * Holds the radio link; it is null when the key is absent.
     */
    public static final class RadioTarget {
        @SerializedName("link")
        private String link;

        public final String getLink() {
            return link;
        }
    }
}
