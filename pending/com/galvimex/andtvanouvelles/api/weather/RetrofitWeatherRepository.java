package com.galvimex.andtvanouvelles.api.weather;

import com.galvimex.andtvanouvelles.core.ApiSettings;
import com.galvimex.andtvanouvelles.core.BaseService;

import d.b.j;

import f.w;
import f.z;

import i.n;
import i.q.a.h_2;
import i.r.b.k;

import java.util.concurrent.TimeUnit;

public class RetrofitWeatherRepository extends BaseService<WeatherRetrofitService, ApiSettings> implements WeatherRepository {
    public RetrofitWeatherRepository(ApiSettings settings) {
        super(settings, WeatherRetrofitService.class);
    }

    @Override
    protected WeatherRetrofitService createService() {
        // BODY level logs full request and response bodies.
        f.l0.a_2 loggingInterceptor = new f.l0.a_2().e(f.l0.a_2.a_3.BODY);
        // Timeouts from settings are read as seconds, so a setting of 30 gives a 30-second limit.
        z.b_2 okHttpClientBuilder = new z.b_2().a(loggingInterceptor).g((long)getSettings().getConnectTimeout(), TimeUnit.SECONDS).y((long)getSettings().getReadTimeout(), TimeUnit.SECONDS);
        // Extra interceptors go after the logging one, in the order getInterceptors returns them.
        for (w interceptor : getInterceptors())
            okHttpClientBuilder.a(interceptor);
        n.b_2 retrofitBuilder = new n.b_2();
        retrofitBuilder.c(getSettings().getBaseUrl());
        retrofitBuilder.g(okHttpClientBuilder.d());
        retrofitBuilder.b(k.d());
        retrofitBuilder.a(h_2.d(d.b.t.a_2.b()));
        n retrofit = retrofitBuilder.e();
        Object object = retrofit.d(WeatherRetrofitService.class);
        return (WeatherRetrofitService)object;
    }

    /**
     * Passes the service result through unchanged, with no caching or mapping.
     */
    @Override
    public j<String> getWeatherByCity(String cityLocationId) {
        return ((WeatherRetrofitService)getService()).getWeatherByCity(cityLocationId);
    }

    @Override
    public j<String> getWeatherCityByLocation(double lat, double lng, int encrypted) {
        return ((WeatherRetrofitService)getService()).getWeatherCityByLocation(lat, lng, encrypted);
    }
}
