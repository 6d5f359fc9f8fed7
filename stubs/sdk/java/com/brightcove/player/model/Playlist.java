package com.brightcove.player.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brightcove SDK's playlist (the SDK is not served): its videos, in the order of
 * the playback API's playlist object.
 */
public class Playlist {
    private final List<Video> videos = new ArrayList<>();

    public static Playlist fromJson(JSONObject json) {
        Playlist playlist = new Playlist();
        JSONArray videos = json.optJSONArray("videos");
        for (int i = 0; videos != null && i < videos.length(); i++) {
            playlist.videos.add(Video.fromJson(videos.optJSONObject(i)));
        }
        return playlist;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
