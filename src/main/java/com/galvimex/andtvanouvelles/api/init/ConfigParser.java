/*
 * RxJava map step that turns raw JSON text into an InitConfig with a fresh Gson; malformed JSON
 * throws, which loadConfig turns into the local fallback.
 */
package com.galvimex.andtvanouvelles.api.init;

import com.google.gson.Gson;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;

import io.reactivex.functions.Function;

final class ConfigParser implements Function<String, InitConfig> {

    static final ConfigParser instance = new ConfigParser();

    @Override
    public final InitConfig apply(String it) {
        final Gson gson = new Gson();
        return gson.fromJson(it, InitConfig.class);
    }
}
