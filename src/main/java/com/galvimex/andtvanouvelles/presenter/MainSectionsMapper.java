/*
 * Rx map function that passes a section list through unchanged while saving it to AppPreferences
 * as the main sections.
 */
package com.galvimex.andtvanouvelles.presenter;

import android.content.Context;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

import java.util.List;

final class MainSectionsMapper<T, R> implements io.reactivex.functions.Function {

    MainSectionsMapper(Context context) {
        this.context = context;
    }

    final Context context;

    public final List<Node> saveSections(List<Node> data) {
        // An empty list is returned without being saved, so previously stored sections stay in
        // place.
        if (!data.isEmpty()) {
            AppPreferences.setMainSections(context, data);
        }

        return data;
    }

    @Override
    public Object apply(Object o) {
        return saveSections((List<Node>) o);
    }
}
