/*
 * Implements WeatherRepository over a Retrofit proxy of WeatherRetrofitService. createService
 * builds an OkHttp client with body logging, timeouts from ApiSettings and any extra interceptors
 * from BaseService. Responses come back as raw Strings through the scalars converter, and calls
 * run on the RxJava io scheduler. The two lookups pass straight to the service that getService()
 * supplies.
 */
package com.galvimex.andtvanouvelles.api.weather;

import com.galvimex.andtvanouvelles.core.ApiSettings;
import com.galvimex.andtvanouvelles.core.BaseService;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitWeatherRepository extends BaseService<WeatherRetrofitService, ApiSettings> implements WeatherRepository {
    public RetrofitWeatherRepository(ApiSettings settings) {
        super(settings, WeatherRetrofitService.class);
    }

    @Override
    protected WeatherRetrofitService createService() {
        // BODY level logs full request and response headers and bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // The settings' timeouts are read as seconds and cast to long for OkHttp.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout((long)getSettings().getConnectTimeout(), TimeUnit.SECONDS).readTimeout((long)getSettings().getReadTimeout(), TimeUnit.SECONDS);
        // Application interceptors run in the order added, so the logger sees requests before
        // these extra interceptors change them.
        for (Interceptor interceptor : getInterceptors())
            okHttpClientBuilder.addInterceptor(interceptor);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in '/'.
        retrofitBuilder.baseUrl(getSettings().getBaseUrl());
        retrofitBuilder.client(okHttpClientBuilder.build());
        // Lets String return types receive the body unparsed, with no JSON converter involved.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
        Retrofit retrofit = retrofitBuilder.build();
        Object object = retrofit.create(WeatherRetrofitService.class);
        return (WeatherRetrofitService)object;
    }

    @Override
    public Single<String> getWeatherByCity(String cityLocationId) {
        return ((WeatherRetrofitService)getService()).getWeatherByCity(cityLocationId);
    }

    @Override
    public Single<String> getWeatherCityByLocation(double lat, double lng, int encrypted) {
        return ((WeatherRetrofitService)getService()).getWeatherCityByLocation(lat, lng, encrypted);
    }
}
