/*
 * Rx map function, shared through one static instance, that unwraps a NewsDetailsResponse into the
 * NewsFeed returned by its getResult.
 */
package com.galvimex.andtvanouvelles.presenter;

import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;

final class NewsDetailsMapper<T, R> implements io.reactivex.functions.Function {
    public static final NewsDetailsMapper instance;

    public final NewsFeed apply(NewsDetailsResponse it) {
        return it.getResult();
    }

    /**
     * Untyped entry point that Rx calls; it casts and delegates to the typed overload.
     */
    @Override
    public Object apply(Object o) {
        return apply((NewsDetailsResponse) o);
    }

    static  {
        instance = new NewsDetailsMapper();
    }

}
