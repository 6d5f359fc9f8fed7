/*
 * Singleton that keeps the init config in memory and stores it as JSON in the default
 * SharedPreferences under one key. init must run before getConfig or saveConfig, because both use
 * prefs, which stays null until then. getConfig parses the stored JSON on first use and caches it.
 * saveConfig replaces the cache and writes asynchronously through apply.
 */
package com.galvimex.andtvanouvelles.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;

public final class InitConfigStore {
    public static final InitConfigStore instance = new InitConfigStore();
    private static SharedPreferences prefs;
    private static InitConfig config;

    private InitConfigStore() {
    }

    public InitConfig getConfig() {
        if (config == null) {
            // With no stored string, Gson.fromJson gets null and returns null. config then stays
            // null, so the next call reads prefs again.
            config = new Gson().fromJson(prefs.getString(Keys.pref_init_config, null), InitConfig.class);
        }
        return config;
    }

    public void init(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = sharedPreferences;
    }

    public void saveConfig(InitConfig newConfig) {
        config = newConfig;
        prefs.edit().putString(Keys.pref_init_config, new Gson().toJson(newConfig)).apply();
    }

    private interface Keys {
        String pref_init_config = "pref_init_config";
    }
}
