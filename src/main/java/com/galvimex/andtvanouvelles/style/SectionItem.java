/*
 * Holds one navigation section built from either a Node or a Category, with an id, name, colour,
 * DFP path and child nodes. Items compare and hash by id alone, so two items with the same id are
 * treated as one section. Only Node-built items carry child nodes and a formatted label, and only
 * they report isNodeBased() as true.
 */
package com.galvimex.andtvanouvelles.style;

import android.graphics.Color;
import android.text.TextUtils;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.init.models.Category;

import java.util.List;

public final class SectionItem {
    private String id;
    private String name;
    private boolean nodeBased = true;
    private List<Node> childNodes;
    /**
     * Colour used when nothing overrides it; the Category constructor also falls back to this
     * value for a null category.
     */
    private int color = Color.parseColor("#002d6a");
    private String dfpPath = "";
    private String formattedLabel;

    public SectionItem() {
    }
    public SectionItem(Node node) {
        this();
        this.id = node.getSectionId();
        this.name = node.getLabel();
        this.nodeBased = true;
        this.childNodes = node.getChildNodes();
        this.color = node.getColor();
        this.dfpPath = node.getDfpPath();
        this.formattedLabel = node.getFormattedLabel();
    }

    /**
     * Accepts null: id and name stay null, colour keeps its default and dfpPath becomes "".
     */
    public SectionItem(Category category) {
        this();
        this.id = category != null ? category.getId() : null;
        this.name = (category != null) ? category.getName() : null;
        this.color = category != null ? category.getColor() : Color.parseColor("#002d6a");
        this.nodeBased = false;
        this.dfpPath = category != null ? category.getDfpPath() : null;
        // Normalises a missing path to "" so getDfpPath() never returns null for Category-built
        // items.
        this.dfpPath = this.dfpPath == null ? "" : this.dfpPath;
    }

    public final List<Node> getChildNodes() {
        return this.childNodes;
    }

    public final int getColor() {
        return this.color;
    }

    public final String getDfpPath() {
        return this.dfpPath;
    }

    public final String getFormattedLabel() {
        return formattedLabel;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        // TextUtils.equals treats two null ids as equal, so two items with no id compare equal.
        return other instanceof SectionItem ? TextUtils.equals(this.id, ((SectionItem)other).id) : false;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isNodeBased() {
        return this.nodeBased;
    }

    /**
     * False when id is null or matches the one excluded id below; true otherwise.
     */
    public final boolean isValidSection() {
        String id = this.id;
        if (id != null) {
            return !id.equals("556e03ece4b05a8be4275880");
        }
        return false;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // The fixed 42 for a null id keeps hashCode consistent with equals, which treats all
        // null-id items as equal.
        return id != null ? id.hashCode() : 42;
    }

}
