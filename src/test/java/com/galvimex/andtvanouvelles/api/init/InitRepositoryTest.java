/*
 * Checks how InitRepository obtains the init config. It loads from the init URL the context
 * supplies, and keeps the result in the repository, in InitConfigStore and in default shared
 * preferences. After the server stops, a new repository is served from that cache. With the server
 * down and nothing cached, it falls back to the bundled asset. StandInServerRule.withInitUrl
 * supplies a context whose init URL is the given one instead of the shipped one.
 */
package com.galvimex.andtvanouvelles.api.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.StandInServerRule;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.InitConfigStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitRepositoryTest {
    /**
     * API base URL expected from the bundled config asset.
     */
    private static final String SHIPPED_API = "http://127.0.0.1:8077/api/";

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void configLoadsFromTheServerIsCachedAndServedOfflineFromTheCache() {
        Context context = StandInServerRule.withInitUrl(app, server.url("/init/config.json"));
        InitRepository repository = new InitRepository(context);

        InitConfig config = repository.loadConfig().blockingGet();

        assertEquals(server.url("/api/"), config.getApiBaseUrl());
        assertEquals(server.url(""), config.getWidget().getBaseUrl());
        // assertSame proves that the repository and InitConfigStore hold the very object
        // loadConfig returned, not a reparsed copy.
        assertSame(config, repository.getConfig());
        assertSame(config, InitConfigStore.instance.getConfig());
        // The cached JSON sits under the pref_init_config key, and the server's API URL appears in
        // it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("pref_init_config", "")
                .contains(server.url("/api/")));

        // A new repository still returns the server's API URL after the server has stopped, so the
        // value comes from what the first load cached and not from the network.
        server.stop();
        InitConfig offline = new InitRepository(context).loadConfig().blockingGet();
        assertEquals(server.url("/api/"), offline.getApiBaseUrl());
    }

    @Test
    public void withTheServerDownTheBundledAssetIsUsed() {
        // The URL is taken before stopping, so it names a port with nothing listening behind it.
        String url = server.url("/init/config.json");
        server.stop();

        InitConfig config = new InitRepository(StandInServerRule.withInitUrl(app, url)).loadConfig().blockingGet();

        assertEquals(SHIPPED_API, config.getApiBaseUrl());
        assertEquals("montreal", config.getDefaultRegionApiId());
        // the app's own start-up load found no server at the shipped address either
        assertEquals(SHIPPED_API, NetcoApplication.getInitConfig().getApiBaseUrl());
    }
}
