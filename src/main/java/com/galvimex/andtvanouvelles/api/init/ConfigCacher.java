/*
 * Pass-through step for an RxJava map: it hands the config to InitConfigStore.instance.saveConfig
 * and returns the same object, so InitRepository.loadConfig keeps the config flowing downstream.
 */
package com.galvimex.andtvanouvelles.api.init;

import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.InitConfigStore;

import io.reactivex.functions.Function;

final class ConfigCacher implements Function<InitConfig, InitConfig> {

    static final ConfigCacher instance = new ConfigCacher();

    public final InitConfig cacheConfig(InitConfig config) {
        InitConfigStore.instance.saveConfig(config);
        return config;
    }

    @Override
    public InitConfig apply(InitConfig config) {
        return cacheConfig(config);
    }
}
