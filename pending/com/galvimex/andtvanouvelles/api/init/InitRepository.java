package com.galvimex.andtvanouvelles.api.init;

import android.content.Context;

import com.google.gson.Gson;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ResourceIds;

import d.b.j;
import d.b.l;
import d.b.p.d_2;
import d.b.p.e_2;

import e.f_2;
import e.s.d.h_2;

import java.io.InputStreamReader;

public final class InitRepository {

    /**
     * The service is built by ServiceSupplier through buildService and read back through
     * getService. This field must stay initialised after context, which buildService reads.
     */
    private final e.e_2 serviceLazy = f_2.a(new ServiceSupplier());

    private final Context context;

    /**
     * This is null until loadConfig's success callback or setConfig assigns it, so getConfig can
     * return null.
     */
    private InitConfig config;

    public InitRepository(final Context context) {
        this.context = context;
    }

    /**
     * The base URL is fixed here. getUrlContent receives each path from the string resource, so a
     * different init file does not need a new service.
     */
    private final InitService buildService() {
        final f.z.b_2 okHttpBuilder = new f.z.b_2().a(new c.c.d.a.c.a_2.a_3(context).a());
        final i.n.b_2 retrofitBuilder = new i.n.b_2();
        retrofitBuilder.c("https://api.example");
        retrofitBuilder.g(okHttpBuilder.d());
        retrofitBuilder.b(i.r.b.k.d());
        retrofitBuilder.a(i.q.a.h_2.d(d.b.t.a_2.b()));
        final i.n build = retrofitBuilder.e();
        return build.d(InitService.class);
    }

    public final InitConfig getConfig() {
        return config;
    }

    private final InitService getService() {
        e.e_2 lazy = serviceLazy;
        return (InitService) lazy.getValue();
    }

    // Fetches the remote init file, falls back to the bundled asset on error, then caches the result.
    public final j<InitConfig> loadConfig() {
        j<InitConfig> remote = getService().getUrlContent(context.getString(ResourceIds.pathInitFile))
                .k(ConfigParser.instance)
                .m(new e_2<Throwable, l<? extends InitConfig>>() {
                    @Override
                    public final j<InitConfig> apply(Throwable it) {
                        return j.j(loadLocalConfig());
                    }
                })
                .k(ConfigCacher.instance).e(new d_2<InitConfig>() {
                    @Override
                    public final void a(InitConfig config) {
                        setConfig(config);
                    }
                });

        return remote;
    }

    /**
     * This never throws. A missing asset, an unreadable asset or malformed JSON all yield a fresh
     * InitConfig, which keeps its constructor defaults such as weatherWidgetHomeIndex 5.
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
            // The reader is closed on every path. Close failures are swallowed so they cannot
            // replace the config being returned.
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

    /**
     * A zero-argument supplier whose only job is to call buildService on the enclosing repository.
     */
    private final class ServiceSupplier extends h_2 implements e.s.c.a_2<InitService> {
        ServiceSupplier() {
            super(0);
        }

        @Override
        public final InitService a() {
            return buildService();
        }
    }

}
