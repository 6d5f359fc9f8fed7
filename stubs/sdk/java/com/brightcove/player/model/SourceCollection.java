package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Brightcove SDK's sources of one delivery type (the SDK is not served), in the
 * order the API lists them.
 */
public class SourceCollection {
    private final Set<Source> sources = new LinkedHashSet<>();

    public Set<Source> getSources() {
        return sources;
    }
}
