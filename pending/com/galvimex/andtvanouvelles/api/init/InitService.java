package com.galvimex.andtvanouvelles.api.init;

import androidx.annotation.Keep;

import d.b.j;

import i.s.f_2;
import i.s.x;

public interface InitService {

    /**
     * The content comes back as a plain String. InitRepository turns it into an InitConfig through
     * ConfigParser.
     */
    @f_2
    @Keep
    j<String> getUrlContent(@x String path);
}
