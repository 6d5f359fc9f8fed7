/*
 * Serializable Gson model that gives a section id and whether that assignment is primary. The flag
 * is a primitive, so it reads false when the key is absent.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SectionAssignment implements Serializable {
    @SerializedName("sectionId")
    private String sectionId;

    @SerializedName("primaryAssignment")
    private boolean primaryAssignment;

    public final boolean isPrimaryAssignment() {
        return primaryAssignment;
    }

    public final String getSectionId() {
        return sectionId;
    }
}
