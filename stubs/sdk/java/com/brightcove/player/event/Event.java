package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brightcove player SDK's event (the SDK is not served): a type and its properties.
 */
public class Event {
    public final Map<String, Object> properties = new HashMap<>();
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
