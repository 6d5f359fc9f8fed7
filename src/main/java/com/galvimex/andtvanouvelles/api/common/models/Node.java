/*
 * Gson model for one menu hierarchy entry. Entries nest through childNodes to form the tree that
 * MenuListResponse exposes. Besides the decoded fields, it carries color and dfpPath, which the
 * setters fill, and an isExternalLink check on the type field.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Keep
public final class Node {

    @SerializedName("nodeId")
    private String nodeId;

    @SerializedName("type")
    private String type;

    /**
     * Maps the JSON key new; an absent key leaves it false.
     */
    @SerializedName("new")
    private boolean new_;
    
    @SerializedName("label")
    private String label;

    @SerializedName("formattedLabel")
    private String formattedLabel;

    @SerializedName("nestable")
    private String nestable;

    @SerializedName("url")
    private String url;

    @SerializedName("sectionId")
    private String sectionId;

    @SerializedName("brightcovePlaylistId")
    private String brightcovePlaylistId;
    
    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("childNodes")
    private List<Node> childNodes;

    private int color;

    /**
     * isExternalLink compares type against this value.
     */
    private final String EXTERNAL_LINK = "externalLink";

    /**
     * Starts as the empty string, so nodes built by either constructor never return null from
     * getDfpPath; setDfpPath rejects null to keep it that way.
     */
    private String dfpPath = "";
    
    /**
     * Leaves every field at its default: null references, false, zero color and the empty dfpPath.
     */
    public Node() {
    }

    /**
     * Builds a node with only a section id and label; a null in either makes the check throw.
     * Every other field keeps its default, so getChildNodes returns null.
     */
    public Node(String sectionId, String label) {
        this();
        Intrinsics.checkParameterIsNotNull(sectionId, "sectionId");
        Intrinsics.checkParameterIsNotNull(label, "label");
        this.sectionId = sectionId;
        this.label = label;
    }

    public final String getBrightcovePlaylistId() {
        return brightcovePlaylistId;
    }

    public final List<Node> getChildNodes() {
        return childNodes;
    }

    public final int getColor() {
        return color;
    }

    public final String getDfpPath() {
        return dfpPath;
    }

    public final String getFormattedLabel() {
        return formattedLabel;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLabel() {
        return label;
    }

    public final String getNestable() {
        return nestable;
    }

    public final boolean getNew() {
        return new_;
    }

    public final String getNodeId() {
        return nodeId;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Exact, case-sensitive match; a null type gives false.
     */
    public final boolean isExternalLink() {
        return Intrinsics.areEqual(EXTERNAL_LINK, type);
    }

    public final void setBrightcovePlaylistId(String str) {
        brightcovePlaylistId = str;
    }

    public final void setColor(int i) {
        color = i;
    }

    /**
     * Throws on null, so dfpPath keeps a non-null value.
     */
    public final void setDfpPath(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        dfpPath = str;
    }

    public final void setLabel(String str) {
        label = str;
    }

    public final void setNodeId(String str) {
        nodeId = str;
    }

    public final void setSectionId(String str) {
        sectionId = str;
    }
}
