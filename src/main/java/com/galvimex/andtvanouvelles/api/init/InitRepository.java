/*
 * Loads the app's init configuration as an RxJava Single. It fetches a text file named by a string
 * resource through a lazily built Retrofit service, parses it with ConfigParser, and falls back to
 * a bundled asset when the fetch or parse fails. It then passes the result through ConfigCacher
 * and keeps it in the config field. The Single is cold, so nothing loads until it is subscribed,
 * and each subscription fetches again. getConfig returns null until a subscription succeeds or
 * setConfig is called.
 */
package com.galvimex.andtvanouvelles.api.init;

import android.content.Context;

import com.google.gson.Gson;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ResourceIds;

import app.cache.http.CacheInterceptor;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.InputStreamReader;

public final class InitRepository {

    /**
     * Kotlin's lazy, synchronized by default, builds the Retrofit service on the first getService
     * call and reuses it afterward.
     */
    private final Lazy serviceLazy = LazyKt.lazy(new ServiceSupplier());

    private final Context context;

    private InitConfig config;

    public InitRepository(final Context context) {
        this.context = context;
    }

    private final InitService buildService() {
        final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().addInterceptor(new CacheInterceptor.Builder(context).build());
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit requires a base URL; the @Url argument of getUrlContent is resolved against it,
        // and an absolute URL replaces it.
        retrofitBuilder.baseUrl("https://api.example");
        retrofitBuilder.client(okHttpBuilder.build());
        // The scalars converter lets getUrlContent return the raw body as a String, which
        // ConfigParser then parses.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        // Calls subscribe on the io scheduler, so the later map and doOnSuccess steps also run
        // there unless the caller adds observeOn.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
        final Retrofit build = retrofitBuilder.build();
        return build.create(InitService.class);
    }

    public final InitConfig getConfig() {
        return config;
    }

    private final InitService getService() {
        Lazy lazy = serviceLazy;
        return (InitService) lazy.getValue();
    }

    // Fetches the remote init file, falls back to the bundled asset on error, then caches the result.
    public final Single<InitConfig> loadConfig() {
        Single<InitConfig> remote = getService().getUrlContent(context.getString(ResourceIds.pathInitFile))
                .map(ConfigParser.instance)
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends InitConfig>>() {
                    @Override
                    public final Single<InitConfig> apply(Throwable it) {
                        return Single.just(loadLocalConfig());
                    }
                })
                .map(ConfigCacher.instance).doOnSuccess(new Consumer<InitConfig>() {
                    @Override
                    public final void accept(InitConfig config) {
                        setConfig(config);
                    }
                });

        return remote;
    }

    /**
     * Reads the bundled asset named by a string resource; a missing asset or bad JSON yields a new
     * InitConfig with its constructor defaults instead of an error.
     */
    public final InitConfig loadLocalConfig() {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(context.getString(ResourceIds.localInitFile)));
            final Gson gson = new Gson();
            return gson.fromJson(reader, InitConfig.class);
        } catch (Exception ignored) {
            return new InitConfig();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void setConfig(InitConfig config) {
        this.config = config;
    }

    private final class ServiceSupplier extends Lambda<InitService> implements Function0<InitService> {
        ServiceSupplier() {
            super(0);
        }

        @Override
        public final InitService invoke() {
            return buildService();
        }
    }

}
