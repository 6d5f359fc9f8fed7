package com.brightcove.player.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Brightcove SDK's video (the SDK is not served), read from a playback API
 * video object: its fields become the properties, "poster" the still image, and "sources" are
 * grouped by delivery type (HLS and DASH by MIME type, MP4 by container or type).
 */
public class Video {
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<DeliveryType, SourceCollection> sourceCollections = new HashMap<>();

    public static Video fromJson(JSONObject json) {
        Video video = new Video();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            video.properties.put(key, json.opt(key));
        }
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            String type = source.optString("type");
            DeliveryType deliveryType = type.equals("application/x-mpegURL") ? DeliveryType.HLS
                    : type.equals("application/dash+xml") ? DeliveryType.DASH
                    : "MP4".equals(source.optString("container")) || type.equals("video/mp4") ? DeliveryType.MP4 : null;
            if (deliveryType != null) {
                if (!video.sourceCollections.containsKey(deliveryType)) {
                    video.sourceCollections.put(deliveryType, new SourceCollection());
                }
                video.sourceCollections.get(deliveryType).getSources().add(new Source(source.optString("src")));
            }
        }
        return video;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public String getName() {
        return (String) properties.get("name");
    }

    public String getDescription() {
        return (String) properties.get("description");
    }

    public int getDuration() {
        Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }

    public URI getStillImageUri() {
        Object poster = properties.get("poster");
        return poster instanceof String ? URI.create((String) poster) : null;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}
