/*
 * Builds a typed Retrofit client lazily from an ApiSettings value. The constructor stores the
 * settings and the interface class, and it wraps createService in a Kotlin Lazy. Because of this,
 * the OkHttp client and the Retrofit instance are built on the first call to getService, not at
 * construction. createService adds a basic logging interceptor, the timeouts and any extra
 * interceptors from getInterceptors to OkHttp. It then attaches a Gson converter and an RxJava2
 * adapter whose calls subscribe on the io scheduler.
 */
package com.galvimex.andtvanouvelles.core;

import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses get the Retrofit service through getService; serviceLazy holds whatever
 * ServiceFactory returns from createService.
 */
public abstract class BaseService<SERVICE, SETTINGS extends ApiSettings> {

    private final SETTINGS settings;
    private final Class<SERVICE> serviceClass;

    /**
     * Holds an untyped Lazy, which is why getService casts. LazyKt.lazy without a mode argument is
     * synchronized, so the service is created once even if several threads call getService first
     * at the same time.
     */
    private final Lazy serviceLazy;

    public BaseService(SETTINGS settings, Class<SERVICE> serviceClass) {
        this.settings = settings;
        this.serviceClass = serviceClass;
        // Builds the Retrofit service on first access
        final class ServiceFactory extends Lambda<SERVICE> implements Function0<SERVICE> {
            ServiceFactory() {
                super(0);
            }

            @Override
            public final SERVICE invoke() {
                return BaseService.this.createService();
            }
        }
        // createService is overridable but only runs when the lazy is first read. Subclass
        // constructors therefore finish before it runs, as long as getService is not called during
        // construction.
        serviceLazy = LazyKt.lazy(new ServiceFactory());
    }

    protected SERVICE createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor interceptor =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder = builder
                .addInterceptor(interceptor)
                .connectTimeout(settings.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(settings.getReadTimeout(), TimeUnit.SECONDS);
        // Subclass interceptors are added after the logging interceptor, in list order.
        for (Interceptor userInterceptor : getInterceptors()) {
            builder.addInterceptor(userInterceptor);
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(getSettings().getBaseUrl());
        retrofitBuilder.client(builder.build());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(getSettings().getGson()));
        // createWithScheduler(Schedulers.io()) makes the returned observables subscribe on the io
        // scheduler, so callers need no subscribeOn for the network call.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));

        Retrofit retrofit = retrofitBuilder.build();

        SERVICE api = retrofit.create(serviceClass);
        return api;
    }

    public final SETTINGS getSettings() {
        return settings;
    }

    protected final SERVICE getService() {
        return (SERVICE) serviceLazy.getValue();
    }

    /**
     * By default no extra interceptors are added. This is read inside createService, so through
     * the lazy it is read once per instance.
     */
    protected List<Interceptor> getInterceptors() {
        return CollectionsKt.emptyList();
    }
}
