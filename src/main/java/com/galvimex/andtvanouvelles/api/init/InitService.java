/*
 * Retrofit API: one GET to the @Url path, returning the response body as text.
 */
package com.galvimex.andtvanouvelles.api.init;

import androidx.annotation.Keep;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface InitService {

    @GET
    @Keep
    Single<String> getUrlContent(@Url String path);
}
