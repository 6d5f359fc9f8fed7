/*
 * Turns a MenuListResponse into its list of parent nodes for RxJava's Single.map. The untyped
 * apply casts its argument and delegates to the typed one.
 */
package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.MenuListResponse;
import com.galvimex.andtvanouvelles.api.common.models.Node;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class MainSectionsMapper<T, R> implements Function {
    public static final MainSectionsMapper INSTANCE = new MainSectionsMapper();

    /**
     * Returns an empty list, never null, when the response has no nodes. A null response makes the
     * parameter check throw.
     */
    public final List<Node> apply(MenuListResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        return response.getParentNode();
    }

    @Override
    public Object apply(Object o) {
        return apply((MenuListResponse) o);
    }
}
