package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.MenuListResponse;
import com.galvimex.andtvanouvelles.api.common.models.Node;

import d.b.p.e_2;

import e.s.d.g_2;

import java.util.List;

/**
 * Stateless, so the shared INSTANCE is used. It returns getParentNode(), the same as
 * ParentSectionsMapper.
 */
final class MainSectionsMapper<T, R> implements e_2 {
    public static final MainSectionsMapper INSTANCE = new MainSectionsMapper();

    public final List<Node> apply(MenuListResponse response) {
        g_2.c(response, "response");
        return response.getParentNode();
    }

    /**
     * Untyped bridge for the interface. Any argument that is not a MenuListResponse throws
     * ClassCastException.
     */
    @Override
    public Object apply(Object o) {
        return apply((MenuListResponse) o);
    }
}
