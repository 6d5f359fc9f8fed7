/*
 * Feed category mapped from the init JSON, holding an id, display name, filter flag, ad path and a
 * color kept as six hex digits without '#'. Equality and hashing use only the id, so two
 * categories with the same id match even when their other fields differ. The label checks compare
 * a name with four fixed strings.
 */
package com.galvimex.andtvanouvelles.api.init.models;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Category {

    /**
     * InitConfig uses the same string as the id of its home filter category, so getCategoryById
     * finds that category by this value.
     */
    public static final String GENERAL_HOME_ID = "general_home_filter_id";

    public static final String GENERAL_LIVE_ID = "general_live_filter_id";

    public static final String DEFAULT_GENERAL_COLOR = "002d6a";

    public static final String CATEGORY_EN_DIRECT = "En Direct";

    public static final String CATEGORY_EXCLUSIVE = "Exclusif";

    public static final String CATEGORY_A_VOIR = "À voir";

    public static final String CATEGORY_PREMIER = "Primeur";

    public static final String SPORTS_ID = "556df94ce4b05a8be4275872";

    public static final String EMISSION_ID = "556e03ece4b05a8be4275880";

    public static final Companion Companion = new Companion();

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("filtrable")
    private boolean isFiltrable;

    @SerializedName("color")
    private String colorString;

    @SerializedName("dfp_path")
    private String dfpPath;

    /**
     * The int color drops its alpha byte: 0xFF002D6A masks to 0x002D6A and is stored as "002D6A",
     * in upper case.
     */
    public Category(int color, String id, String name, String dfpPath, boolean isFiltrable) {
        this.id = id;
        this.name = name;
        this.isFiltrable = isFiltrable;
        this.colorString = DEFAULT_GENERAL_COLOR;
        this.dfpPath = dfpPath;
        // Six hex digits of the RGB part, without the leading '#'
        this.colorString = String.format("#%06X", color & 0xFFFFFF).replace("#", "");
    }

    @Override
    public boolean equals(Object category) {
        // TextUtils.equals is null-safe, so two categories with null ids are equal.
        return category instanceof Category && TextUtils.equals(this.id, ((Category) category).id);
    }

    /**
     * Prefixes '#' and parses; six stored digits give an opaque color, and a null or malformed
     * string makes Color.parseColor throw IllegalArgumentException.
     */
    public final int getColor() {
        return Color.parseColor("#" + colorString);
    }

    public final String getColorString() {
        return colorString;
    }

    public final String getDfpPath() {
        return dfpPath;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and every null id hashes to 42.
        return id != null ? id.hashCode() : 42;
    }

    /**
     * This checks the name against the four label constants and returns false for a null name.
     */
    public final boolean isExclusive() {
        String label = name;
        if (label != null) {
            switch (label) {
                case CATEGORY_A_VOIR:
                case CATEGORY_EN_DIRECT:
                case CATEGORY_EXCLUSIVE:
                case CATEGORY_PREMIER:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Same test as isExclusive but on any label; a null label throws NullPointerException from the
     * string switch.
     */
    public final boolean isExclusiveLabel(String label) {
        switch (label) {
            case CATEGORY_A_VOIR:
            case CATEGORY_EN_DIRECT:
            case CATEGORY_EXCLUSIVE:
            case CATEGORY_PREMIER:
                return true;
            default:
                return false;
        }
    }

    public final boolean isFiltrable() {
        return isFiltrable;
    }

    /**
     * Expects digits without the leading '#', since getColor adds one.
     */
    public final void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public final void setDfpPath(String dfpPath) {
        this.dfpPath = dfpPath;
    }

    public final void setFiltrable(boolean filtrable) {
        isFiltrable = filtrable;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
