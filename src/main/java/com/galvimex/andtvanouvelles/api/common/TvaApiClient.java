/*
 * Implements TvaApi over the Retrofit service that BaseService hands back from getService. Most
 * methods forward their arguments straight to the matching endpoint. The two section calls reduce
 * the menu response to its parent node list. The radio call looks up its full URL in the
 * ServiceLocator's init config each time it runs.
 */
package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.Node;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;
import com.galvimex.andtvanouvelles.core.ApiSettings;
import com.galvimex.andtvanouvelles.core.BaseService;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

import io.reactivex.Single;

import java.util.List;

public class TvaApiClient extends BaseService<TvaApiRetrofitService, ApiSettings> implements TvaApi {

    /**
     * Passes the settings and the Retrofit interface class up to BaseService, whose getService
     * supplies the instance every method here calls.
     */
    public TvaApiClient(ApiSettings settings) {
        super(settings, TvaApiRetrofitService.class);
    }

    @Override
    public Single<List<Node>> getParentSections() {
        // ParentSectionsMapper unwraps the response, so subscribers get a node list that is empty
        // rather than null when the hierarchy has none.
        return getService().getParentSections()
                .map(ParentSectionsMapper.INSTANCE);
    }

    @Override
    public Single<List<Node>> getMainSections() {
        // Uses the same unwrapping as getParentSections, against the home hierarchy endpoint.
        return getService().getMainSections()
                .map(MainSectionsMapper.INSTANCE);
    }

    @Override
    public Single<List<RadioItem>> getRadioItems() {
        // ServiceLocator.instance and its init config are read at once, when the method runs, so
        // both must be set before it is called.
        return getService().getRadio(ServiceLocator.instance.getInitConfig().getRadioUrl());
    }

    @Override
    public Single<NewsFeedResponse> getPopularNews(int limit) {
        return getService().getPopularNews(limit);
    }

    @Override
    public Single<NewsDetailsResponse> getNewsDetails(String newsId, boolean withoutRichContent) {
        return getService().getNewsDetails(newsId, withoutRichContent);
    }

    @Override
    public Single<NewsDetailsResponse> getReferenceNewsDetails(
            String newsId,
            boolean withoutRichContent
    ) {
        return getService().getReferenceNewsDetails(newsId, withoutRichContent);
    }

    @Override
    public Single<NewsFeedResponse> getNewsByRegion(
            String region,
            int limit,
            int offset,
            long since
    ) {
        // No paging arithmetic happens here: offset becomes page and since becomes timestamp
        // exactly as given.
        return getService().getNewsByRegion(region, limit, offset, since);
    }

    @Override
    public Single<NewsFeedResponse> getNewsBySection(
            String section,
            int limit,
            int offset,
            long since
    ) {
        return getService().getNewsBySection(section, limit, offset, since);
    }

    @Override
    public Single<NewsDetailsResponse> getBreakingNews() {
        return getService().getBreakingNews();
    }
}
