package com.galvimex.andtvanouvelles;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.galvimex.andtvanouvelles.api.init.InitRepository;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.InitConfigStore;
import com.galvimex.andtvanouvelles.core.ResourceIds;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port for one test, after the app's own start-up load of the
 * init config (which goes to the shipped address) has finished, so a test may then set the config.
 */
public class StandInServerRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 10_000;
        while ((!PreferenceManager.getDefaultSharedPreferences(app).contains("pref_init_config")
                || ServiceLocator.instance.getInitApiManager().getConfig() != InitConfigStore.instance.getConfig())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        server = StandInServer.start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url(String path) {
        return server.baseUrl() + path;
    }

    public void stop() {
        server.stop();
    }

    public void publish(String story) {
        server.publish(story);
    }

    /** Loads the init config from the server and makes it the app's config, as the start-up load does. */
    public InitConfig pointAppAtServer() {
        InitConfig config = new InitRepository(withInitUrl(RuntimeEnvironment.getApplication(), url("/init/config.json")))
                .loadConfig().blockingGet();
        ServiceLocator.instance.getInitApiManager().setConfig(config);
        return config;
    }

    /** The app's context with the init config setting (R.string.path_init_file) pointed at url. */
    public static Context withInitUrl(Context base, String url) {
        Resources res = base.getResources();
        Resources pointed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == ResourceIds.pathInitFile ? url : super.getString(id);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return pointed;
            }
        };
    }
}
