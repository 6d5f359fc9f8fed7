package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.MenuListResponse;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;

import d.b.j;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

public interface TvaApiRetrofitService {
    @GET("hierarchy/MOBILE")
    j<MenuListResponse> getParentSections();

    @GET("hierarchy/MOBILE_HOME")
    j<MenuListResponse> getMainSections();

    @GET
    j<List<RadioItem>> getRadio(@Url String settingsUrl);

    @HEAD("")
    j<Response<Void>> checkUrl(@Url String url);

    @GET("stories/live")
    j<NewsFeedResponse> getLiveNews(
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    @GET("stories/popular")
    j<NewsFeedResponse> getPopularNews(
            @Query("size") int size
    );

    /**
     * removeRichContent is sent in the query string as "true" or "false".
     */
    @GET("stories/{id}")
    j<NewsDetailsResponse> getNewsDetails(
            @Path("id") String id,
            @Query("removeRichContent") boolean withoutRichContent
    );

    @GET("stories/reference/{id}")
    j<NewsDetailsResponse> getReferenceNewsDetails(
            @Path("id") String id,
            @Query("removeRichContent") boolean withoutRichContent
    );

    @GET("stories/regions/{regionId}")
    j<NewsFeedResponse> getNewsByRegion(
            @Path("regionId") String region,
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    /**
     * Same endpoint as getNewsByRegion, but the timestamp query parameter is never sent.
     */
    @GET("stories/regions/{regionId}")
    j<NewsFeedResponse> getCacheNews(
            @Path("regionId") String region,
            @Query("size") int size,
            @Query("page") int page
    );

    @GET("stories/sections/{sectionId}/priorities")
    j<NewsFeedResponse> getNewsBySection(
            @Path("sectionId") String section,
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    @GET("stories/breakingnews")
    j<NewsDetailsResponse> getBreakingNews();
}
