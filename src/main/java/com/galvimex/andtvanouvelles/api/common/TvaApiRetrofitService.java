/*
 * Declares the Retrofit endpoints; relative paths resolve against the base URL the service is
 * built with. Each call returns an RxJava Single of the decoded body. Query keys differ from the
 * Java parameter names: size, page, timestamp and removeRichContent.
 */
package com.galvimex.andtvanouvelles.api.common;

import com.galvimex.andtvanouvelles.api.common.models.MenuListResponse;
import com.galvimex.andtvanouvelles.api.common.models.RadioItem;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsDetailsResponse;
import com.galvimex.andtvanouvelles.api.common.models.responses.NewsFeedResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

public interface TvaApiRetrofitService {
    @GET("hierarchy/MOBILE")
    Single<MenuListResponse> getParentSections();

    @GET("hierarchy/MOBILE_HOME")
    Single<MenuListResponse> getMainSections();

    @GET
    Single<List<RadioItem>> getRadio(@Url String settingsUrl);

    /**
     * Sends a HEAD request to the given URL and returns the raw Response, so the caller can read
     * the status code; Void means no body is converted.
     */
    @HEAD("")
    Single<Response<Void>> checkUrl(@Url String url);

    /**
     * All three query values are sent as given, with no defaults.
     */
    @GET("stories/live")
    Single<NewsFeedResponse> getLiveNews(
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    @GET("stories/popular")
    Single<NewsFeedResponse> getPopularNews(
            @Query("size") int size
    );

    /**
     * The id fills the {id} path segment, and the boolean is sent literally as removeRichContent.
     */
    @GET("stories/{id}")
    Single<NewsDetailsResponse> getNewsDetails(
            @Path("id") String id,
            @Query("removeRichContent") boolean withoutRichContent
    );

    @GET("stories/reference/{id}")
    Single<NewsDetailsResponse> getReferenceNewsDetails(
            @Path("id") String id,
            @Query("removeRichContent") boolean withoutRichContent
    );

    @GET("stories/regions/{regionId}")
    Single<NewsFeedResponse> getNewsByRegion(
            @Path("regionId") String region,
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    /**
     * Hits the same path as getNewsByRegion but omits the timestamp query parameter.
     */
    @GET("stories/regions/{regionId}")
    Single<NewsFeedResponse> getCacheNews(
            @Path("regionId") String region,
            @Query("size") int size,
            @Query("page") int page
    );

    /**
     * Fetches the priority listing for one section; the id fills the {sectionId} segment.
     */
    @GET("stories/sections/{sectionId}/priorities")
    Single<NewsFeedResponse> getNewsBySection(
            @Path("sectionId") String section,
            @Query("size") int size,
            @Query("page") int page,
            @Query("timestamp") long timestamp
    );

    @GET("stories/breakingnews")
    Single<NewsDetailsResponse> getBreakingNews();
}
