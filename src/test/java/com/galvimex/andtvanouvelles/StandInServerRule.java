package com.galvimex.andtvanouvelles;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.galvimex.andtvanouvelles.core.ResourceIds;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port for one test, after the app's own start-up load of the
 * init config (which goes to the shipped address) has finished.
 */
public class StandInServerRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!PreferenceManager.getDefaultSharedPreferences(app).contains("pref_init_config")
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
