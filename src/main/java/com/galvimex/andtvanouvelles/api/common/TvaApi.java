/*
 * Declares the news backend operations, each as an RxJava Single that emits one result or an
 * error; TvaApiClient implements them over the Retrofit interface.
 */
package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;

import io.reactivex.Single;

import java.util.List;

public interface TvaApi {
    Single<List<Node>> getParentSections();

    Single<List<Node>> getMainSections();

    Single<List<RadioItem>> getRadioItems();

    /**
     * The client sends limit unchanged as the size query parameter.
     */
    Single<NewsFeedResponse> getPopularNews(int limit);

    /**
     * The client sends withoutRichContent as the removeRichContent query parameter.
     */
    Single<NewsDetailsResponse> getNewsDetails(String id, boolean withoutRichContent);

    Single<NewsDetailsResponse> getReferenceNewsDetails(String id, boolean withoutRichContent);

    /**
     * The client sends offset unchanged as the page query parameter and since as timestamp, so
     * callers pass a page index, not an item count.
     */
    Single<NewsFeedResponse> getNewsByRegion(
            String region,
            int limit,
            int offset,
            long since);

    Single<NewsFeedResponse> getNewsBySection(
            String section,
            int limit,
            int offset,
            long since
    );

    Single<NewsDetailsResponse> getBreakingNews();
}
