package com.galvimex.andtvanouvelles.core;

import e.e_2;
import e.f_2;
import e.s.d.h_2;

import f.w;
import f.z;

import i.n;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses get the Retrofit service through getRetrofitService; serviceLazy holds whatever
 * ServiceFactory returns from createService.
 */
public abstract class BaseService<SERVICE, SETTINGS extends ApiSettings> {

    private final SETTINGS settings;
    private final Class<SERVICE> serviceClass;

    private final e_2 serviceLazy;

    public BaseService(SETTINGS settings, Class<SERVICE> serviceClass) {
        this.settings = settings;
        this.serviceClass = serviceClass;
        // Builds the Retrofit service on first access
        final class ServiceFactory extends h_2 implements e.s.c.a_2<SERVICE> {
            ServiceFactory() {
                super(0);
            }

            @Override
            public final SERVICE a() {
                return BaseService.this.createService();
            }
        }
        serviceLazy = f_2.a(new ServiceFactory());
    }

    protected SERVICE createService() {
        z.b_2 builder = new z.b_2();

        f.l0.a_2 interceptor =
                new f.l0.a_2().e(f.l0.a_2.a_3.BASIC);

        // The interceptor built above is added before any from getInterceptors. Both timeouts are
        // read as seconds from settings.
        builder = builder
                .a(interceptor)
                .g(settings.getConnectTimeout(), TimeUnit.SECONDS)
                .y(settings.getReadTimeout(), TimeUnit.SECONDS);
        for (w userInterceptor : getInterceptors()) {
            builder.a(userInterceptor);
        }

        n.b_2 retrofitBuilder = new n.b_2();

        retrofitBuilder.c(getSettings().getBaseUrl());
        retrofitBuilder.g(builder.d());
        retrofitBuilder.b(i.r.a.a_2.e(getSettings().getGson()));
        retrofitBuilder.a(i.q.a.h_2.d(d.b.t.a_2.b()));

        n retrofit = retrofitBuilder.e();

        SERVICE api = retrofit.d(serviceClass);
        return api;
    }

    public final SETTINGS getSettings() {
        return settings;
    }

    /**
     * Every call returns the value held by serviceLazy, which ServiceFactory produces from
     * createService.
     */
    protected final SERVICE getRetrofitService() {
        return (SERVICE) serviceLazy.getValue();
    }

    /**
     * Subclasses override this to add interceptors; they are added after the one built in
     * createService, in list order.
     */
    protected List<w> getInterceptors() {
        return e.p.g_2.b();
    }
}
