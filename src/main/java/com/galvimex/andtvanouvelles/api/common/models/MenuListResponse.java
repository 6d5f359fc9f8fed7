/*
 * Gson model for a menu hierarchy response: one result object wrapping metadata and a list of
 * parent nodes. getParentNode returns that list, or an empty one instead of null.
 * getChildNodesById finds a parent by section id and returns its children. @Keep stops the
 * shrinker from removing or renaming these classes, so reflection-based decoding still finds their
 * fields.
 */
package com.galvimex.andtvanouvelles.api.common.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

@Keep
public final class MenuListResponse {

    @SerializedName("result")
    private ResultModel result;

    // Parent nodes

    public final List<Node> getParentNode() {
        // Returns Kotlin's shared read-only empty list when result is null or its list is null or
        // empty, so callers must not add to the returned list.
        return result != null && result.getParentNodes() != null && !result.getParentNodes().isEmpty() ? result.getParentNodes() : kotlin.collections.CollectionsKt.emptyList();
    }

    // Throws NoSuchElementException when no parent node has the given section id.
    public final List<Node> getChildNodesById(String id) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
        Node parentNode = null;

        // When result or its list is null the search is skipped and an empty list comes back; only
        // a filled list with no matching section throws.
        if (result != null && result.getParentNodes() != null) {
            Iterator it = result.getParentNodes().iterator();
            while (true) {
                if (!it.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                Node item = (Node) it.next();
                // Null-safe comparison; a node with a null section id never matches, because the
                // parameter check already rejects a null id.
                if (kotlin.jvm.internal.Intrinsics.areEqual(item.getSectionId(), id)) {
                    parentNode = item;
                    break;
                }
            }

            // parentNode cannot be null here, since the loop either breaks on a match or throws.
            // Example: with parents A and B, where B has null children, asking for B returns an
            // empty list and asking for C throws.
            if (parentNode != null && parentNode.getChildNodes() != null) {
                return parentNode.getChildNodes();
            }
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    public final ResultModel getResult() {
        return result;
    }

    @Keep
    public static final class ResultModel {

        @SerializedName("code")
        private String code;

        @SerializedName("id")
        private String id;

        @SerializedName("version")
        private String version;

        @SerializedName("createdDate")
        private Long createdDate;

        @SerializedName("updatedDate")
        private Long updatedDate;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("parentNodes")
        private List<Node> parentNodes;

        @SerializedName("websiteId")
        private String websiteId;

        public final String getCode() {
            return code;
        }

        public final Long getCreatedDate() {
            return createdDate;
        }

        public final String getDescription() {
            return description;
        }

        public final String getId() {
            return id;
        }

        public final String getName() {
            return name;
        }

        public final List<Node> getParentNodes() {
            return parentNodes;
        }

        public final Long getUpdatedDate() {
            return updatedDate;
        }

        public final String getVersion() {
            return version;
        }

        public final String getWebsiteId() {
            return websiteId;
        }
    }
}
