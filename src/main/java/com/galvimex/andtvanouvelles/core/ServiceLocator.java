/*
 * Process-wide holder that hands out API clients configured from the current init config. init
 * must be called first: it keeps the application context, which the lazily created InitRepository
 * needs, and it initializes InitConfigStore. getInitConfig tries the repository's config, then the
 * persisted one, then the repository's local config. getCommonApi and getWeatherApi build a new
 * client on every call from that config's base URL and record the latest one in a static field.
 * Both clients share one Gson that decodes ContentItem with MainContentDeserializer.
 */
package com.galvimex.andtvanouvelles.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.andtvanouvelles.api.common.TvaApi;
import com.galvimex.andtvanouvelles.api.common.TvaApiClient;
import com.galvimex.andtvanouvelles.api.common.deserializers.MainContentDeserializer;
import com.galvimex.andtvanouvelles.api.common.models.ContentItem;
import com.galvimex.andtvanouvelles.api.init.InitRepository;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.api.init.models.Widget;
import com.galvimex.andtvanouvelles.api.weather.RetrofitWeatherRepository;
import com.galvimex.andtvanouvelles.api.weather.WeatherRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@SuppressLint("StaticFieldLeak")
public final class ServiceLocator {
    public static final ServiceLocator instance;
    private static WeatherRepository weatherApi;
    private static TvaApi commonApi;
    /**
     * Only the application context is stored here, so this static field does not keep an activity
     * alive. The class-level StaticFieldLeak suppression covers this field.
     */
    private static Context context;
    private static final Lazy initApiManagerLazy;
    private static final Gson GSON;

    private ServiceLocator() {
    }

    /**
     * Static bridge that lets InitApiFactory reach the private instance getter.
     */
    public static final Context getContext(ServiceLocator serviceLocator) {
        return serviceLocator.getContext();
    }

    public final Gson getGson() {
        return GSON;
    }

    public final TvaApi getCommonApi() {
        // Locks on the singleton so concurrent callers do not interleave their writes to
        // commonApi. Each call still returns its own new client.
        synchronized (this) {
            String apiBaseUrl = getInitConfig().getApiBaseUrl();
            // A null API base URL becomes an empty string before it is passed to ApiSettings.
            String baseUrl = apiBaseUrl == null ? "" : apiBaseUrl;
            ApiSettings settings = new ApiSettings(baseUrl, GSON);
            TvaApiClient client = new TvaApiClient(settings);
            commonApi = client;
            return client;
        }
    }

    /**
     * The repository is created on the first call from the context saved by init, so init has to
     * run before this.
     */
    public final InitRepository getInitApiManager() {
        Lazy lazy = initApiManagerLazy;
        return (InitRepository) lazy.getValue();
    }

    public final WeatherRepository getWeatherApi() {
        WeatherRepository weatherRepository;
        synchronized (this) {
            String baseUrl;
            // A missing widget and a widget without a base URL both lead to an empty base URL.
            Widget widget = getInitConfig().getWidget();
            if (widget == null) {
                baseUrl = null;
            } else {
                baseUrl = widget.getBaseUrl();
            }
            String str = baseUrl;
            if (str == null) {
                str = "";
            }
            ApiSettings settings = new ApiSettings(str, GSON);
            RetrofitWeatherRepository retrofitWeatherRepository = new RetrofitWeatherRepository(settings);
            weatherApi = retrofitWeatherRepository;
            weatherRepository = retrofitWeatherRepository;
        }
        return weatherRepository;
    }

    public final void init(Context context) {
        // Only the application context is kept. InitConfigStore receives the original context and
        // reads the default preferences from it.
        Context applicationContext = context.getApplicationContext();
        ServiceLocator.context = applicationContext;
        InitConfigStore.instance.init(context);
    }

    public final InitConfig getInitConfig() {
        // Example: if the repository has no config and nothing was saved, the result comes from
        // loadLocalConfig.
        InitConfig config = getInitApiManager().getConfig();
        if (config == null) {
            config = InitConfigStore.instance.getConfig();
        }
        if (config == null) {
            config = getInitApiManager().loadLocalConfig();
        }
        return config;
    }

    static {
        instance = new ServiceLocator();
        initApiManagerLazy = LazyKt.lazy(InitApiFactory.instance);
        // This is the one Gson shared by every client, so every API decodes ContentItem through
        // the same deserializer.
        GSON = new GsonBuilder().registerTypeAdapter(ContentItem.class, new MainContentDeserializer()).create();
    }

    /**
     * Stateless factory kept as a singleton. The Lazy invokes it once to build the InitRepository.
     */
    static final class InitApiFactory extends Lambda<InitRepository> implements Function0<InitRepository> {
        public static final InitApiFactory instance;

        InitApiFactory() {
            super(0);
        }

        static {
            InitApiFactory initApiFactory = new InitApiFactory();
            instance = initApiFactory;
        }

        @Override
        public final InitRepository invoke() {
            return new InitRepository(ServiceLocator.getContext(ServiceLocator.instance));
        }
    }

    private final Context getContext() {
        return context;
    }
}
