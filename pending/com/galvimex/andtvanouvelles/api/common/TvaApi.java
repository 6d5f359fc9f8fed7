package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;

import d.b.j;

import java.util.List;

/**
 * App-facing API. The two section calls return the node list taken out of the menu response, not
 * the raw response.
 */
public interface TvaApi {
    j<List<Node>> getParentSections();

    j<List<Node>> getMainSections();

    j<List<RadioItem>> getRadioItems();

    j<NewsFeedResponse> getPopularNews(int limit);

    j<NewsDetailsResponse> getNewsDetails(String id, boolean withoutRichContent);

    j<NewsDetailsResponse> getReferenceNewsDetails(String id, boolean withoutRichContent);

    /**
     * limit, offset and since are passed to the size, page and timestamp query parameters.
     */
    j<NewsFeedResponse> getNewsByRegion(
            String region,
            int limit,
            int offset,
            long since);

    j<NewsFeedResponse> getNewsBySection(
            String section,
            int limit,
            int offset,
            long since
    );

    j<NewsDetailsResponse> getBreakingNews();
}
