/*
 * Holds a node list and a selected id. Only the id has a setter, so nodes has no way to be set
 * from the methods shown.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class MenuItem {

    private String selctedId;

    private List<Node> nodes;

    public final List<Node> getNodes() {
        return nodes;
    }

    public final String getSelctedId() {
        return selctedId;
    }

    public final void setSelctedId(String str) {
        selctedId = str;
    }
}
